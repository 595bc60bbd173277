/*
 * Base for publish commands whose constructors fill in session and op. executeCommand does nothing
 * unless both are set, and otherwise performs op at once when called on the session's operation
 * thread, or queues it when called from any other thread.
 */
package com.velnerix.publish.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANSession;

public class AbstractTCEPublishCommand extends AbstractAIFCommand
{
	protected IMANSession session = null;
	protected AbstractAIFOperation op = null;

	protected void executeCommand() throws Exception
	{
		if ( (this.op == null) || (this.session == null) )
			return;

		if ( this.session.isOperationThread( Thread.currentThread() ) )
		{ this.session.performOperation( this.op ); }
		else
		{ this.session.queueOperation( this.op ); }
	}
}
