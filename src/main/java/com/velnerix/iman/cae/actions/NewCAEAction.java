/*
 * Starts the command mapped to this action's key by building it from the inherited registry with
 * the parent frame and application, then running it modally. Exceptions are posted over the parent
 * frame.
 */
package com.velnerix.iman.cae.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Responsible for executing new CAE Wizard
 * 
 */
public class NewCAEAction  extends AbstractAIFAction{

	public NewCAEAction(AbstractAIFApplication application, Frame parent, String name) {
		super(application, parent, name);
		
	}
	
	public NewCAEAction(AbstractAIFUIApplication application, String name) {
		super(application, name);
	}
	
	public void run() {
		try	{
		
			// No null check on the key or the instance; a null command fails at executeModal and
			// is posted below.
			String commandID = getCommandKey();
			AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(commandID, new Object[] {parent, application});
			command.executeModal();
		}
		catch(Exception E) {
			MessageBox.post(parent, E);
		}
	}
}
