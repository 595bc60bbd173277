/*
 * Builds the command registered under its key from the parent frame and the application and runs
 * it modally. Any error from creating or executing the command is posted in a message box. The
 * constructor takes an SMBApplication directly, so no cast is needed.
 */
package com.velnerix.iman.smb.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.util.MessageBox;

@SuppressWarnings("serial")
public class OpenItemAction extends AbstractAIFAction
{

    private SMBApplication theApp;

    public OpenItemAction(SMBApplication app, String name)
    {
        super(app, name);
        theApp = app;
    }

    public void run()
    {
        try
        {
        	AbstractAIFCommand command = (AbstractAIFCommand) registry
                    .newInstanceFor(getCommandKey(),
                        new Object[] { parent, theApp });
                command.executeModal();
        }
        catch (Exception ex)
        {
            MessageBox.post(ex);
        }
    }
}
