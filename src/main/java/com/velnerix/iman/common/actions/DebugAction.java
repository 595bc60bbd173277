/*
 * Launches the debug command for the current session. run casts the application's session to
 * IMANSession, creates the command for the action's command key through newInstanceForEx with the
 * parent frame and that session, and runs it modally.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * The DebugAction class launches the debug command for the current session.
 */
public class DebugAction extends AbstractAIFAction
{
    /*
     * Constructor method for the class
     */
    public DebugAction(AbstractAIFApplication app, Frame parent, String ctxId)
    {
        super(app, parent, ctxId);
    }

    /*
     * Constructor method for the class
     */
    public DebugAction(AbstractAIFUIApplication app, String ctxId)
    {
        super(app, ctxId);
    }

    /*
     * Invoke the command.
     */
    public void run()
    {
        String cmdId = null;
        try
        {
        	// If the session is of another type, the cast throws ClassCastException, which the
        	// catch reports like any other failure.
        	IMANSession session = (IMANSession)application.getSession();

            cmdId = getCommandKey();

            AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceForEx(cmdId, new Object[]{parent, session});
            
            cmd.executeModal();
        }
        catch(Exception ee)
        {
            MessageBox.post(parent, ee);
        }
    }
}
