/*
 * Runs the command named by this action's command key on the application's current target
 * contexts. The six constructors only forward to the matching superclass constructors. run passes
 * the targets, application and parent frame, in that order, to the registry-built command, runs it
 * modally when it is created, and posts exceptions over the parent.
 */
package com.velnerix.iman.cae.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * 
 * Responsible for executing command to view simulation analysis results.
 * 
 */
public class ViewResultsAction extends AbstractAIFAction {

	public ViewResultsAction(Registry localRegistry, Frame parent,
			String name) {
		super(localRegistry, parent, name);
	}

	public ViewResultsAction(AIFDesktop desktop, String name) {
		super(desktop, name);
		
	}

	public ViewResultsAction(AbstractAIFUIApplication application,
			Registry localRegistry, String name) {
		super(application, localRegistry, name);
		
	}

	public ViewResultsAction(Frame parent, String name) {
		super(parent, name);
		
	}

	public ViewResultsAction(AbstractAIFApplication application,
			Frame parent, String name) {
		super(application, parent, name);
		
	}

	public ViewResultsAction(AbstractAIFUIApplication application, String name) {
		super(application, name);
		
	}
	
	public void run()
	{
		// Read before the try, so an exception from getTargetContexts leaves run instead of being
		// posted.
		AIFComponentContext[] targets = application.getTargetContexts();
		try 
		{
	        String sCommand = getCommandKey();
	        // A missing key ends the action silently.
	        if(sCommand==null)
	            return;
			AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(sCommand, new Object[] {targets, application, parent});
			if(command != null)
				command.executeModal();
		} 
		catch (Exception e) 
		{
			MessageBox.post(parent, e);
		}
	}

}
