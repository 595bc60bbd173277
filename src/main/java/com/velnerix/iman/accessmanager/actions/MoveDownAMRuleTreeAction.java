/*
 * Action that creates the command registered under its command key, passing the application and
 * the integer 2, and runs it modally. A null key does nothing, and exceptions are shown in a
 * message box.
 */
package com.velnerix.iman.accessmanager.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

public class MoveDownAMRuleTreeAction extends AbstractAIFAction
{
	public MoveDownAMRuleTreeAction(AbstractAIFUIApplication app, String key)
	{
		super(app, key);
	}

	public void run()
	{
		try
		{
			String key = getCommandKey();
			if (key == null)
				return;
			// The Integer argument is the only one that differs from MoveUpAMRuleTreeAction, which
			// passes 1.
			AbstractAIFCommand cmd = (AbstractAIFCommand)
				registry.newInstanceFor(
				key, new Object[] {application, new Integer(2)});
			if (cmd != null)
				cmd.executeModal();
		}
		catch (Exception e)
		{
			MessageBox.post(parent, e);
		}
	}
}
