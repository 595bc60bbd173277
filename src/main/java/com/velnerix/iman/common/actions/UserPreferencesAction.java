/*
 * Shows user preferences by building the configured command with the application first and the
 * parent frame second, then running it modally. Errors are shown in a modal error box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

/**
 * Action for displaying user preferences.
 */

public class UserPreferencesAction extends AbstractAIFAction
{
	/**
	 * This field hides the inherited application field and keeps the UI-typed reference given to
	 * the constructor, which run passes to the command.
	 */
	private AbstractAIFUIApplication application;

	public UserPreferencesAction(AbstractAIFUIApplication app, String a)
	{
		super(app,a);
		application = app;
	}

	public void run()
	{
		try
		{
			String commandKey = getCommandKey();

			// pass a reference to the application to the command
			((AbstractAIFCommand)registry.newInstanceFor ( commandKey,
				new Object[]{application,parent})).executeModal();

	}
	catch ( Exception e )
	{
		MessageBox mb = new MessageBox(parent, e);
		mb.setModal(true);
		mb.setVisible(true);
	}

}

}
