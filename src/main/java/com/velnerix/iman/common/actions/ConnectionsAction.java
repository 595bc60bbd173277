package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * The ConnectionsAction class is used in the context menu for displaying
 * connections.  When invoked, the command registered for the action is
 * created with the session and the selected contexts and executed.
 */

public class ConnectionsAction extends AbstractAIFAction
{
     public ConnectionsAction(AbstractAIFUIApplication app, String ctxId)
    {
        super(app, ctxId);
    }

    public ConnectionsAction(AbstractAIFApplication app, Frame parent, String ctxId)
    {
        super(app, parent, ctxId);
    }

    /**
     * There is no selection check: the contexts, null or empty included, go to the command
     * together with the frame and the session.
     */
    public void run()
    {
    	AbstractAIFCommand cmd = null;
    	AIFComponentContext[] comp = null;
       	// Failures are posted without a parent frame, unlike the other actions here.
       	try
        {
       		AbstractAIFSession session = application.getSession();
           comp = application.getTargetContexts();
           String cmdId = getCommandKey();
            // A missing command key ends the action with no message.
            if(cmdId == null)
            {
                return;
            }

            cmd = (AbstractAIFCommand)registry.
                newInstanceFor(cmdId, new Object []{parent, session, comp});

            if(cmd != null)
            {
                cmd.executeModal();
            }
        }
        catch(Exception e)
        {
            //post the exception in a message box
            MessageBox.post(e);
       }
    }
}
