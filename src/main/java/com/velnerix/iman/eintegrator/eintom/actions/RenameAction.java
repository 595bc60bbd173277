/*
 * Runs the command registered for this action's key. run asks the inherited registry for an
 * instance keyed by getCommandKey(), with the admin application as the only argument, and runs it
 * through executeModal. Any exception, including a failed cast, is posted in a message box.
 */
package com.velnerix.iman.eintegrator.eintom.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication;
import com.velnerix.util.MessageBox;

public class RenameAction extends AbstractAIFAction
{

    EintAdminApplication eAdminApp;

    public RenameAction(EintAdminApplication app, String command)
    {
        super(app, command);
        eAdminApp = app;
    }

    public void run()
    {
        try
        {
            AbstractAIFCommand cmd = (AbstractAIFCommand) registry.newInstanceFor(
                getCommandKey(), new Object[] { eAdminApp });

            cmd.executeModal();
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
    }
}
