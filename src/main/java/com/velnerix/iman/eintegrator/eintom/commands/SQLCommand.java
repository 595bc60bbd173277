/*
 * Wraps a new SQLDialog, parented to the application desktop, as the command's runnable. If
 * building the dialog throws an IMANException, the error is posted and no runnable is set.
 */
package com.velnerix.iman.eintegrator.eintom.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication;
import com.velnerix.iman.eintegrator.eintom.dialogs.SQLDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

public class SQLCommand extends AbstractAIFCommand
{
    public SQLCommand(EintAdminApplication eAdmonApp)
    {
        try
        {
            SQLDialog dialog = new SQLDialog(eAdmonApp, eAdmonApp.getDesktop());

            setRunnable(dialog);

        }
        catch (IMANException e)
        {
            MessageBox.post(e);
        }

    }
}
