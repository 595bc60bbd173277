/*
 * Action that creates the command registered under its command key, with the application as the
 * only constructor argument, and runs it modally. A missing key ends run silently, and a null
 * command is skipped.
 */
package com.velnerix.iman.accessmanager.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * An action that saves an Access Manager Rule Tree File
 */
public class SaveAMRuleTreeAction extends AbstractAIFAction
{

	public SaveAMRuleTreeAction(AbstractAIFUIApplication app, String key)
	{

		super(app, key);

	}

	public SaveAMRuleTreeAction(AbstractAIFApplication app, Frame parent,
		String key)
	{

		super(app, parent, key);

	}

	/**
	 * Save the tree to the Access Manager
	 */
	public void run()
	{
		try
		{

			String key = getCommandKey();

			if (key == null)
			{
				return;
			}

			AbstractAIFCommand command = (AbstractAIFCommand)
				registry.newInstanceFor(key, new Object[]
			{
				application
			});

			// If the registry lookup returns null, this check skips the modal run instead of
			// throwing.
			if (command != null)
			{
				command.executeModal();
			}

		}
		catch (Exception e)
		{
			// Unlike the other actions here, the error box is posted without a parent frame.
			MessageBox.post(e);
		}
	}

}
