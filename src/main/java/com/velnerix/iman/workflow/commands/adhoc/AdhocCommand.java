/*
 * Runs the ad hoc signoff dialog for a task, or posts an error message when no task is given.
 */
package com.velnerix.iman.workflow.commands.adhoc;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class AdhocCommand extends AbstractAIFCommand
{

	public AdhocCommand(Frame frame, IMANComponentTask task)
	{
		// With a null task no runnable is set, so executing the command only leaves the error
		// message already posted.
		if(task == null)
		{
			Registry registry = Registry.getRegistry(this);
			MessageBox.post(frame, registry.getString("noObjectsSelected"),
				registry.getString("adhoc.TITLE"), MessageBox.ERROR);
		}
		else
			setRunnable(new AdhocDialog(frame, task));

	}

	public AdhocCommand(IMANComponentTask task)
	{
		this(null, task);
	}

}
