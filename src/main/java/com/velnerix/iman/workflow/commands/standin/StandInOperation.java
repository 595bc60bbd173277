/*
 * Runs a workflow action on each given task with the same comment string, in array order. On the
 * first IMANException it shows a modal message box, logs the stack trace and rethrows, so the
 * tasks after it are not processed.
 */
package com.velnerix.iman.workflow.commands.standin;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

public class StandInOperation extends AbstractAIFOperation
{
	private  IMANComponentTask[] standInTargets = null;
	private  String commentsStr = null;
	private  AIFDesktop     desktop    = null;

	public StandInOperation(AIFDesktop desktop, IMANComponentTask[] standInTargets, String commentsStr)
	{
		this.standInTargets   = standInTargets;
		this.commentsStr = commentsStr;
		this.desktop = desktop;
	}

	public void executeOperation() throws Exception
	{

			for (int i = 0; i < standInTargets.length; i++)
			{
				try
				{
					// instanceof is false for null, so null slots in the array are skipped.
					if (standInTargets[i] instanceof IMANComponentTask)
					{
						standInTargets[i].performAction(6, commentsStr);
					}
				}
				catch(IMANException e)
				{
		    	    MessageBox msgBox = new MessageBox(e);
    		    	msgBox.setModal(true);
        			msgBox.setVisible(true);
        			Debug.printStackTrace("suspendoperation",e);
					throw e;
				}
			}
	}
}
