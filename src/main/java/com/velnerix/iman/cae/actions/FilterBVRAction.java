/*
 * Runs the command named by this action's command key. run builds it through the inherited
 * registry with the parent frame and application as arguments, executes it modally and posts any
 * exception over the parent.
 */
package com.velnerix.iman.cae.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Responsible for executing Filter BOM View Revision Dialog
 * 
 */
public class FilterBVRAction  extends AbstractAIFAction{

	public FilterBVRAction(AbstractAIFApplication application, Frame parent, String name) {
		super(application, parent, name);
		
	}
	
	public FilterBVRAction(AbstractAIFUIApplication application, String name) {
		super(application, name);
	}
	
	public void run() {
		try	{
		
			// Neither the key nor the created command is null-checked; a null command ends in an
			// exception that the catch posts.
			String commandID = getCommandKey();
			AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(commandID, new Object[] {parent, application});
			command.executeModal();
		}
		catch(Exception E) {
			MessageBox.post(parent, E);
		}
	}
}
