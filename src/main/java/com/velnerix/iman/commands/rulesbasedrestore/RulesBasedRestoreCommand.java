package com.velnerix.iman.commands.rulesbasedrestore;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * This class defines an IMAN rules based restore command.
 */

public class RulesBasedRestoreCommand extends AbstractAIFCommand
{
	/**
	 * Creates a rules based restore command.
	 */

	public RulesBasedRestoreCommand(Frame parent, IMANSession session)
	{
		this.parent = parent;
		this.session = session;
		// The dialog is created once, when the command is constructed, and becomes the command's
		// runnable.
		setRunnable(new RulesBasedRestoreDialog(this.parent, this.session));
	}
	
	private Frame parent;
	private IMANSession session;
}
