/*
 * Runs the assignment of a chosen set of resources to all tasks of one workflow process, as a
 * queued session operation. It shows a status message, then asks the EPMJob type component to do
 * the assignment. Afterwards it refreshes the process and fires a change event. When the process
 * is null or no resources are given it does nothing beyond the status text.
 */
package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentProcessType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ResourceMember;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

/**
 * AssignAllTasksOperation for Assign All Tasks.
 */
public class AssignAllTasksOperation extends AbstractAIFOperation
{
	/** The assign message registry key */
	private static final String ASSIGN_MSG_REG_KEY = "assignalltasks";
	
	private IMANSession session = null;
	private IMANComponentProcess process = null;
	private ResourceMember[] resourceList = null;

	/**
	 * Constructor
	 */
	public AssignAllTasksOperation(IMANSession session, AIFDesktop desktop, 
								   IMANComponentProcess process,
								   ResourceMember[] resourceList)
	{
		// The desktop argument is accepted but not kept.
		this.session = session;
		this.process = process;
		this.resourceList = resourceList;
	}

	/**
	 * @throws IMANException
	 */
	public void executeOperation()
		throws IMANException
	{
		Registry reg = Registry.getRegistry(this);
		
		session.setStatus(reg.getString(ASSIGN_MSG_REG_KEY) + " ...");
		
		Vector<String> fails=new Vector<String>();
		
		if ( this.process != null )
		{
			if ( resourceList != null && resourceList.length != 0)
			{							
				try
				{
					// The assignment is done by the process type component fetched by the name
					// EPMJob, with this process and the resources passed as arguments.
					IMANComponentProcessType processType = (IMANComponentProcessType) 
											session.getTypeComponent("EPMJob");
					
					processType.assignAllTasks(this.process, resourceList);
				
					// clear the cache on the process
					IMANComponent comp = new IMANComponent();
					comp = this.process;
					
					// Refreshing drops the cached process data, and the change event tells views
					// showing the process to reload it.
					comp.refresh();
					comp.fireComponentChangeEvent();
				}
				catch ( IMANException ex ) 
				{
					// The message has the form "<failToAssign text> <process> - <exception>". It
					// is printed, shown in an error box, and the exception is then rethrown so the
					// operation ends in failure.
					String msg = reg.getString("failToAssign");
				
					String displaymsg = 
						new StringBuffer().append(msg).append(" ")
						.append(this.process.toString()).append(" - ")
						.append(ex.toString()).toString();
					
					fails.add(new StringBuffer().append(this.process.toString())
						.append("  ").append(ex.toString()).toString());

					System.err.println(displaymsg);
					MessageBox.post(displaymsg, reg.getString("error.TITLE"), MessageBox.ERROR);
					throw ex;
				}
			}
		}
	}
}
