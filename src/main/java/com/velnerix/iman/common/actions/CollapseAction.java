/*
 * Runs the collapse command for the current selection. run reads the application's target
 * contexts, warns and stops when there are none, then creates the command registered under the
 * action's command key and runs it modally. Any exception raised along the way is shown in a modal
 * message box on the parent frame.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Supports action for Collapse
 */

public class CollapseAction extends AbstractAIFAction
{
	public CollapseAction(AbstractAIFUIApplication app, String ctxId)
	{
		super(app, ctxId);
	}

    public CollapseAction(AbstractAIFApplication app, Frame parent, String ctxId)
	{
		super(app, parent, ctxId);
	}

	public void run()
	{
    	AbstractAIFCommand cmd = null;
    	AIFComponentContext[] comp = null;
		try
		{
    		//this will get the target component list of selected object.
			comp = application.getTargetContexts();

			// check selection
			if(comp == null || comp.length == 0)
			{
				//initialize messageBox object
				MessageBox msgBox = new MessageBox(parent,
					registry.getString("noObjectsSelected"),
					registry.getString("collapseBelowNoSelection.TITLE"),
					MessageBox.WARNING);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}

			String cmdId = getCommandKey();
			// A missing command key ends the action silently, with no message.
			if(cmdId == null)
			{
				return;
			}

			// The contexts checked above are not passed on; the command gets only the application.
			cmd = (AbstractAIFCommand)registry.newInstanceFor(cmdId,
								new Object[]{application});

			if(cmd != null)
			{
				// execute the command
				cmd.executeModal();
			}
		}
		catch(Exception e)
		{
			//initialize messageBox object
			MessageBox msgBox=new MessageBox(parent, e);
			//set modal
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}
	}
}
