/*
 * Sets a TogglePreciseDialog, built for the selected components and parent frame, as the runnable
 * that executing this command runs.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.pse.dialogs.TogglePreciseDialog;

import java.awt.Frame;

public class TogglePreciseCommand extends AbstractAIFCommand {
	public TogglePreciseCommand(AIFComponentContext[] selectedComponents, Frame parent){
		setRunnable(new TogglePreciseDialog(selectedComponents, parent));
	}
}
