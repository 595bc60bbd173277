/*
 * Action that creates the command registered under its command key, passing the application and
 * the integer 1, and runs it modally. Exceptions are shown in a message box.
 */
package com.velnerix.iman.accessmanager.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class MoveUpAMRuleTreeAction extends AbstractAIFAction
{
	public MoveUpAMRuleTreeAction(AbstractAIFUIApplication app, String key)
	{
		super(app, key);
	}

	/**
	 * This constructor supplies the parent frame that errors in run are posted against.
	 */
	public MoveUpAMRuleTreeAction(AbstractAIFUIApplication app, Frame parent, String key)
	{
		super(app, parent, key);
	}

	public void run()
	{
		try
		{
			String key = getCommandKey();
			// With no key there is no command to look up, so run ends without any message.
			if (key == null)
				return;
			AbstractAIFCommand cmd = (AbstractAIFCommand)
				registry.newInstanceFor(
				key, new Object[] {application, new Integer(1)});
			if (cmd != null)
				cmd.executeModal();
		}
		catch (Exception e)
		{
			MessageBox.post(parent, e);
		}
	}
}
