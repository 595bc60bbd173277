package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * The CopyProcess class is used to copy processes.  Selected
 * IMANComponentTasks are replaced by their parent process.
 */

public class CopyProcessAction extends AbstractAIFAction
{
	public CopyProcessAction(AbstractAIFApplication app, Frame parent, String ctxId)
	{
		super(app, parent, ctxId);
	}

	public CopyProcessAction(AbstractAIFUIApplication app, String ctxId)
	{
		super(app, ctxId);
	}

    public CopyProcessAction(AbstractAIFUIApplication app, Registry reg, String ctxId)
	{
		super(app, reg, ctxId);
	}

	public void run()
	{
		AIFComponentContext[] selObj = null;

    	try
		{
			//get the selected object(s).
			selObj = getTargetContexts();

			//if nothing is selected
			if(selObj == null || selObj.length == 0)
			{
				MessageBox.post(parent, registry.getString("noCopyProcessObjectsSelected"),
								registry.getString("copyProcessNoSelection.TITLE"), MessageBox.WARNING); 
				return;
			}

			//initialize command class
			String cmdId = getCommandKey();
			AbstractAIFCommand cmd = (AbstractAIFCommand)registry.newInstanceFor(cmdId,
																				 new Object[]{selObj});
			// execute the command
			cmd.executeModal();
		}
		catch(Exception ee)
		{
			MessageBox.post(parent, ee);
		}
	}

	/**
	 * Replaces each selected task with its parent process and keeps processes as they are. The
	 * entries are written back into the array obtained from the application.
	 */
	protected AIFComponentContext[] getTargetContexts() throws IMANException
	{
		AIFComponentContext[] selObj = application.getTargetContexts();

		if(selObj != null && selObj.length > 0)
		{
			for(int inx = 0; inx < selObj.length; inx++)
			{
				AIFComponentContext[] parentJobTask = null;
				InterfaceAIFComponent comp = selObj[inx].getComponent();

				if(comp instanceof IMANComponentTask)
				{
					// A failed parent-process lookup is thrown on to run, which reports it; a task
					// whose lookup returns nothing stays in the array as the task itself.
					try
					{
						IMANComponentTask task=(IMANComponentTask)comp;
						String[] args = new String[]{"parent_process"};
						// call getRelated() to get the parent process
						parentJobTask = task.getRelated(args);
					}
					//handle IMANException
					catch(IMANException ee)
					{
						throw ee;
					}

					if(parentJobTask != null && parentJobTask.length > 0)
					{
						// Only the first related context is used as the parent process.
						selObj[inx] = parentJobTask[0];
					}
				}
				else if(comp instanceof IMANComponentProcess) {}
				else
				{
					// A single object that is neither task nor process rejects the whole
					// selection, even after earlier entries were replaced; run then shows the
					// no-selection message.
					return null;
				}
			}
		}
		return selObj;
	}
}
