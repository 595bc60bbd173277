/*
 * Compares exactly two selected objects. run sets the 2D flag from the action name and warns on
 * any selection other than two contexts, using the flag to pick the warning title. Otherwise it
 * creates the command for the action's command key with the application and the flag, and runs it
 * modally. Exceptions are reported in a modal message box on the parent frame.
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
 * Supports action for Compare2D
 */

public class Compare2DAction extends AbstractAIFAction
{
	public Compare2DAction(AbstractAIFUIApplication app, String ctxId)
	{
		super(app, ctxId);
	}

    public Compare2DAction(AbstractAIFApplication app, Frame parent, String ctxId)
	{
		super(app, parent, ctxId);
	}

	public void run()
	{
    	AbstractAIFCommand cmd = null;
    	AIFComponentContext[] comp = null;
    	Boolean compare2D = Boolean.FALSE;

		try
		{
			// Only the compare2DAction name sets the flag, so any other action name passes
			// Boolean.FALSE to the command.
			if (actionName.equals("compare2DAction"))
			{
				compare2D = Boolean.TRUE;
			}

    		//this will get the target component list of selected object.
			comp = application.getTargetContexts();

			// check selection
			if(comp == null || comp.length != 2)
			{
				//initialize messageBox object
				String title = "";

				// compare2D unboxes here; without the 2D flag the title key stays empty.
				if (compare2D)
				{
					title = "compare2DAction.TITLE";
				}

				MessageBox msgBox = new MessageBox(parent,
					registry.getString("selectTwoObjects"),
					registry.getString(title), MessageBox.WARNING);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}

			String cmdId = getCommandKey();
			if(cmdId == null)
			{
				return;
			}
			// The command receives the application and the boxed flag, not the two contexts.
			cmd = (AbstractAIFCommand)registry.newInstanceFor(cmdId,
									new Object[]{application, compare2D});

			if(cmd != null)
			{
				// execute the command
				cmd.executeModal();
			}
		}
		catch(Exception e)
		{
			//initialize messageBox object
			MessageBox msgBox = new MessageBox(parent, e);
			//set modal
			msgBox.setModal(true);
			//set visible
			msgBox.setVisible(true);
		}
	}
}
