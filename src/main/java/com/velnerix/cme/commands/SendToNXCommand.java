package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.operations.SendToNXOperation;
import com.velnerix.util.MessageBox;

/**
 * command that queues an operation to send data to nx
 */
public class SendToNXCommand extends AbstractAIFCommand {

	/**
	 * Queuing happens in the constructor. Errors are posted, not thrown.
	 */
	public SendToNXCommand(AbstractAIFApplication app, String dummy) {
		try {
			// Create the operation and schedule it on the queue
			SendToNXOperation operation = new SendToNXOperation(app);
			app.getSession().queueOperation(operation);
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}
}
