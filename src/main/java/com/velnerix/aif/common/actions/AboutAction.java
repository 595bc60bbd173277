package com.velnerix.aif.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * AboutAction - Displays a dialog about the framework or an application
 *
 */
public class AboutAction extends AbstractAIFAction
{

  /**
   * Creates a new AboutAction.
   *
   * @param parent  The application that the About dialog will belong to.
   * @param actionName  The name of the action.
   */
  public AboutAction(AbstractAIFUIApplication parent, String actionName)
  {
    super(parent, actionName);
  }
	/**
	 * Constructor
	 */
	public AboutAction(AbstractAIFApplication application, Frame parent, String actionName)
	{
		super(application, parent, actionName);
	}

	/**
	 * Display an about dialog
	 */
	public void run()
	{
		AbstractAIFCommand command = null;
		try
		{
			String className = getCommandKey();
			if(className == null) return;

			// The command is built from application, parent frame and session, in that order. If
			// application is null this throws and the error is shown below.
			command = (AbstractAIFCommand)registry.newInstanceFor(className, new Object[]{application, parent,
                application.getSession()});

			if (command != null) command.executeModal();

		}
		catch(Exception e)
		{
			// Errors, including a missing COMMAND entry, are shown in a modal box.
			MessageBox msgBox = new MessageBox(parent, e);
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}
	}
}
