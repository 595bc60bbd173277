package com.velnerix.aif.common.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Runs the command class named under "<actionName>.COMMAND" in the registry.
 */
public class AIFDefaultAction extends AbstractAIFAction
{
	public AIFDefaultAction(AIFDesktop parent, String actionName)
	{
		super(parent ,actionName);
	}

	/**
	 * Constructor
	 */
	public AIFDefaultAction(Registry registry, Frame parent, String actionName)
	{
		super(registry, parent, actionName);
	}


	/**
	 * Constructor
	 */
	public AIFDefaultAction(AbstractAIFApplication application, Frame parent, String actionName)
	{
		super(application, parent, actionName);
	}

    /**
	 * Constructor
	 */
	public AIFDefaultAction(AbstractAIFUIApplication application, String actionName)
	{
		super(application, actionName);
	}

	/**
	 * Run the action
	 *
	 * Gets the command to run from the registry.  The command is constructed
	 * with the parent frame as argument.
	 *
	 * executeModal is called on the command.
	 *
	 */
	public void run()
	{
		AbstractAIFCommand command;
		try
		{
			// Throws IllegalArgumentException when the registry has no COMMAND entry; the catch
			// below reports it.
			String className = getCommandKey();
			command = (AbstractAIFCommand)registry.newInstanceForEx(className, (Object)parent);
			command.executeModal();
		}
		catch(Exception e)
		{
			// Every failure is shown to the user here and none is rethrown.
			MessageBox msgBox = new MessageBox(parent, e);
			msgBox.setVisible(true);
		}
	}
}
