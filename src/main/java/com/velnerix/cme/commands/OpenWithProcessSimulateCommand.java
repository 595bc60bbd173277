/*
 * Builds a Process Simulate open operation for one BOP line and puts it on the session queue, so
 * the command does its work in the constructor and sets no runnable.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.operations.OpenWithProcessSimulateOperation;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANSession;

/**
 * This command opens the given BOP line with Process Simulate.
 */
public class OpenWithProcessSimulateCommand extends AbstractAIFCommand
{

	public OpenWithProcessSimulateCommand(AbstractAIFUIApplication app, IMANComponentBOPLine target)
	{
		// enqueue operation.
		OpenWithProcessSimulateOperation op = new OpenWithProcessSimulateOperation(app,target);
		// The session is cast to IMANSession to reach queueOperation.
		IMANSession session = (IMANSession)app.getSession();
		session.queueOperation(op);
	}

}
