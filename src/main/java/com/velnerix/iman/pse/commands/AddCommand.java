/*
 * Builds the add dialog for a parent BOM line and registers it as this command's runnable, passing
 * the boxed interface-inherit flag as a primitive.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.dialogs.AddDialog;
import com.velnerix.util.MessageBox;

public class AddCommand extends AbstractAIFCommand {

    public AddCommand(IMANComponentBOMLine parent,
            PSEApplication application,
            Boolean isInterfaceInherit) {

        // If building the dialog throws an IMANException, the error is posted to the user and no
        // runnable is set.
        try {
            AddDialog dlg = new AddDialog(parent,
                                          application.getDesktop(),isInterfaceInherit.booleanValue());
            setRunnable(dlg);
        } catch (IMANException exc) {
            MessageBox.post(exc);
            return;
        }
    }
}
