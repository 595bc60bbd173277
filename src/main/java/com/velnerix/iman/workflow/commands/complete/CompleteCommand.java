package com.velnerix.iman.workflow.commands.complete;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentTask;

import java.awt.Frame;

/**
 * This command is responsible for launching the <code>CompleteDialog</code> for a pending
 * <code>IMANComponentTask</code>.
 *
 */
public class CompleteCommand extends AbstractAIFCommand
{
	/**
	 * Creates a CompleteCommand
	 *
	 * @param parentFrame Frame
	 * @param task IMANComponentTask[]
	 */
	public CompleteCommand( final Frame parentFrame, final IMANComponentTask[] task )
	{
		// If there are no tasks we cannot perform completion.
		if( task != null && task.length > 0 ) 
		{
			// A null or empty array leaves the runnable unset; the dialog is only built when there
			// is at least one task.
			setRunnable( new CompleteDialog( parentFrame, task ) );
		}
	}
	
	/**
	 * Creates a CompleteCommand
	 * 
	 * @param task IMANComponentTask[]
	 */
	public CompleteCommand( final IMANComponentTask[] task )
	{
		// If there are no tasks we cannot perform completion.
		if( task != null && task.length > 0 ) 
		{
			// Same rule as the constructor above, without a parent frame.
			setRunnable( new CompleteDialog( task ) );
		}
	}
}
