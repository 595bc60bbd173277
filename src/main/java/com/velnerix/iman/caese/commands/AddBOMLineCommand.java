/*
 * Makes a command whose runnable is an AddBOMLineDialog for the given BOM line and the
 * application's desktop.
 */
package com.velnerix.iman.caese.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.dialogs.AddBOMLineDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

public class AddBOMLineCommand
    extends AbstractAIFCommand
{
    public AddBOMLineCommand(IMANComponentBOMLine irev, CAESEApplication ca, Boolean s)
    {
        super();
        try
        {
           setRunnable(new AddBOMLineDialog(irev, ca.getDesktop(), s.booleanValue()));
        }
        catch (IMANException ex)
        {
            // Building the dialog threw an IMANException, so the error is posted and the command
            // is left without a runnable.
            MessageBox.post(ex);

        }
    }
}
