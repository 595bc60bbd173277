package com.velnerix.iman.commandsuppression;

import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;

/**
 * Creates the menu bar for the command suppression application.
 */

public class CommandSuppressionApplicationMenuBar
			 extends AbstractIMANAdminApplicationMenuBar
{
	/**
	 * Adds nothing to the base admin menu bar; it only ties it to this application type.
	 */
	public CommandSuppressionApplicationMenuBar(CommandSuppressionApplication application)
	{
		super(application);
	}
}
