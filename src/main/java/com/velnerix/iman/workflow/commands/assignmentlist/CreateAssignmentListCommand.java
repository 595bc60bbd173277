/*
 * Wraps the Create Assignment List dialog as a command, giving it the parent frame when there is
 * one and otherwise only the session.
 */
package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * This command create an assignment list
 */
public class CreateAssignmentListCommand extends AbstractAIFCommand
{
    public CreateAssignmentListCommand(IMANSession session, Frame parentFrame)
    {
		if ( parentFrame != null )
		{
			setRunnable(new CreateAssignmentListDialog(session, parentFrame));
		}
		else
		{
    		setRunnable( new CreateAssignmentListDialog(session) );
		}
    }
}
