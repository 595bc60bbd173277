/*
 * Starts the TcProjProto command, which gets only the parent frame and the current session and no
 * selection. It is built through the registry's newInstanceForEx and executed modally in one
 * expression. Errors are reported through MessageBox.post.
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
 * Action for running TcProjProto.
 */

public class TcProjProtoAction extends AbstractAIFAction
{
    public TcProjProtoAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public TcProjProtoAction(AbstractAIFUIApplication app, String a)
    {
        super(app,a);
    }

    public void run()
    {
        try
        {
            // If the session is not an IMANSession, this cast throws ClassCastException, which the
            // catch below reports.
            IMANSession session = (IMANSession)application.getSession();
            String commandKey = getCommandKey();
			((AbstractAIFCommand)registry.newInstanceForEx ( commandKey,
				new Object[]{
					parent,
					session
				})).executeModal();
        }
        catch ( Exception e )
        {
            MessageBox.post(parent,e);

        }

    }

}
