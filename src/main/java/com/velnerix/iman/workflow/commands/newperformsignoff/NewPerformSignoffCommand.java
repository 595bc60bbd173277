/*
 * Makes a NewPerformSignoffDialog for the given frame and target the command's runnable, so
 * running the command runs that dialog.
 */
package com.velnerix.iman.workflow.commands.newperformsignoff;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.awt.Frame;

public class NewPerformSignoffCommand extends AbstractAIFCommand{

	public NewPerformSignoffCommand(Frame parent, InterfaceAIFComponent target) {
		setRunnable(new NewPerformSignoffDialog(parent, target));
	}

}
