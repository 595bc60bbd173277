package com.velnerix.iman.workflow.commands.prepareecotask;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.awt.Frame;

/**
 * This class is the command class that launches the PrepareECO UI. 
 */
public class PrepareECOCommand extends AbstractAIFCommand
{
    /**
     * This constructor takes the parent frame and the task on which the 
     * target attachments need to be managed.
	 * @param parentFrame Frame that called the UI. Needed to position the dialog.
	 * @param task ECOTask for which ECOs needs to be managed.
     */
    public PrepareECOCommand(Frame parentFrame,
        InterfaceAIFComponent task)
    {
		// The dialog is built here and run later as the command's runnable; the frame is used to
		// position it.
		setRunnable(new PrepareECODialog(parentFrame, task));
    }

    /**
     * This constructor takes the task on which the 
     * target attachments need to be managed.
	 * @param task ECOTask for which ECOs needs to be managed.
     */
    public PrepareECOCommand(InterfaceAIFComponent task)
    {
		// The same as above, but without a parent frame.
		setRunnable(new PrepareECODialog(task));
    }
}
