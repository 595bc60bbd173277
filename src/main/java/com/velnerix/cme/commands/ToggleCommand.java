/*
 * At construction time, queues an operation built from the toggle-action object, a method name and
 * a Boolean argument on the application's session; any failure in creating or queuing it is shown
 * in a message box.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.InterfaceToggleActionSupport;
import com.velnerix.cme.operations.ToggleOperation;
import com.velnerix.util.MessageBox;

/**
 * Generic command to set or unset an attribute
 */
public class ToggleCommand extends AbstractAIFCommand {

	public ToggleCommand(AbstractAIFUIApplication app,
			InterfaceToggleActionSupport actionObjectSupport,
			String methodName, Boolean methodArg) {
		try {
			// Create operation to toggle
			ToggleOperation operation = new ToggleOperation(actionObjectSupport,
					methodName, methodArg);

			app.getSession().queueOperation(operation);
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}
}
