package com.velnerix.iman.workflow.commands.resourcepool;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * Implementation of Resource Pool Command
 */
public class ResourcePoolCommand extends AbstractAIFCommand
{
	//...CONSTRUCTORS..........................................................................

	/**
	 * Constructor
	 * @param session the iman session
	 * @param parent the parent frame
	 */
	public ResourcePoolCommand(IMANSession session, Frame parent)
	{
		// Without a parent frame the dialog is built with the parentless constructor; either way
		// the dialog becomes this command's runnable.
		if (parent != null)
		{
			setRunnable(new ResourcePoolDialog(session, parent));
		}
		else
		{
			setRunnable(new ResourcePoolDialog(session));
		}
	}

}
