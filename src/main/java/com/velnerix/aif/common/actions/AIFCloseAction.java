/*
 * Closes the desktop's current application when the action fires. The constructors only pass their
 * arguments to AbstractAIFAction, whose actionPerformed starts run on a new thread.
 */
package com.velnerix.aif.common.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * AIFCloseAction - Closes the current application
 */
public class AIFCloseAction extends AbstractAIFAction
{
	/**
	 * Constructor
	 */
	public AIFCloseAction(AIFDesktop parent, String actionName)
	{
		super(parent, actionName);
	}

	/**
	 * Constructor
	 */
	public AIFCloseAction(Registry registry, Frame parent, String actionName)
	{
		super(registry, parent, actionName);
	}


	/**
	 * Constructor
	 */
	public AIFCloseAction(AbstractAIFApplication application, Frame parent, String actionName)
	{
		super(application, parent, actionName);
	}

    /**
	 * Constructor
	 */
	public AIFCloseAction(AbstractAIFUIApplication application, String actionName)
	{
		super(application, actionName);
	}

	/**
	 * Close the current application
	 */
	public void run()
	{
    // Only a desktop parent can close an application. If a constructor was given a plain Frame,
    // run does nothing and shows no message.
    if(parent instanceof AIFDesktop)
		{
			((AIFDesktop)parent).closeCurrentApplication();
		}
	}
}
