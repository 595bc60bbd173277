package com.velnerix.iman.workflow.commands.remoteinbox;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * The <code>RemoteInboxCommand</code> class is responsible for
 * setting the operation to be executed.
 */
public class RemoteInboxCommand extends AbstractAIFCommand
{

   /**
    *   Constructor RemoteInboxCommand
    *       Creates the RemoteInboxDialog to complete the Subscription upon
    *		the execute method of the super. If the Frame is null the
    *		dialog is created without a parent frame.
    *
    *   @param session The current IMAN session.
    *   @param frame   The current parent.
    */
    public RemoteInboxCommand(IMANSession session, Frame frame)
    {
		// The dialog is built now and handed over as the command's runnable. A null frame selects
		// the constructor without a parent.
		if (frame != null)
			setRunnable( new RemoteInboxDialog(frame, session) );
		else
			setRunnable( new RemoteInboxDialog(session) );
    }
}
