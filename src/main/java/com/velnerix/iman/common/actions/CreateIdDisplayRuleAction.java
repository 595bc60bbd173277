/*
 * Opens the id display rule command in create mode. run creates the command for the action's
 * command key with the parent frame, the application and the literal CreateAction, then runs it
 * modally; any exception is posted on the parent frame.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/** 
 *  Used to create a new id display rule. 
 */

public class CreateIdDisplayRuleAction extends AbstractAIFAction
{
	public CreateIdDisplayRuleAction(AbstractAIFApplication app, Frame parent, String ctxId)
	{
		super(app, parent, ctxId);
	}
	
	public CreateIdDisplayRuleAction(AbstractAIFUIApplication app, String ctxId)
	{
		super(app, ctxId);
	}

	public void run()
	{
		try
		{
			String cmdId = getCommandKey();
			AbstractAIFCommand cmd = (AbstractAIFCommand) registry.newInstanceFor(cmdId, new Object[]{parent, application, "CreateAction"});
            		cmd.executeModal();
		}
		catch (Exception ee)
		{
			MessageBox.post(parent, ee);
		}
	}
}
