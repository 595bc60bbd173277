/*
 * Wraps a CheckListDialog for the target as this command's runnable, so running the command opens
 * the check-list dialog; one constructor also passes a parent frame.
 */
package com.velnerix.iman.workflow.commands.checklist;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.awt.Frame;

public class CheckListCommand extends com.velnerix.aif.AbstractAIFCommand
{
	public CheckListCommand (java.awt.Frame parent, InterfaceAIFComponent target)
	{
		this.setRunnable (new CheckListDialog (parent, target));
	}

	public CheckListCommand(InterfaceAIFComponent target)
	{
		this.setRunnable (new CheckListDialog (target));
	}
}
