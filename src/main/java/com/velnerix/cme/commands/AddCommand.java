/*
 * Builds an AddDialog for the given BOM line on the application's desktop and sets it as this
 * command's runnable. An IMANException while building the dialog is posted to the user, and then
 * no runnable is set.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.dialogs.AddDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

public class AddCommand extends AbstractAIFCommand
{
    public AddCommand(IMANComponentBOMLine bomLine,
                      AbstractAIFUIApplication app,
                      Boolean execute)
    {
        try
        {
            // execute must not be null, since unboxing it with booleanValue would throw a
            // NullPointerException, which the IMANException catch does not take.
            AddDialog dialog = new AddDialog(bomLine, app.getDesktop(), execute.booleanValue());

            setRunnable(dialog);            
        }
        catch(IMANException ex)
        {
            MessageBox.post(ex);
        }
    }
}
