/*
 * Sets a RemoveDialog, built for the selected components and parent frame, as the runnable that
 * executing this command runs.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.pse.dialogs.RemoveDialog;

import java.awt.Frame;

public class RemoveCommand extends AbstractAIFCommand {
	public RemoveCommand(AIFComponentContext[] selectedComponents, Frame parent){
		setRunnable(new RemoveDialog(selectedComponents, parent));
	}
}
