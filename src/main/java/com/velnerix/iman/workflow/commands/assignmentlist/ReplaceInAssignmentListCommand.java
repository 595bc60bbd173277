package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * ReplaceInAssignmentListCommand This command
 * handles the Replace position Assignment List Wizard.
 */
public class ReplaceInAssignmentListCommand extends AbstractAIFCommand
{
	
		/***
		 * * ReplaceInAssignmentListCommand(IMANSession session,Frame parentFrame)
		 * This constructor takes the IMANSession object and the parent frame to faciliate setting 
		 * the wizard modality. This allows the background to be active.
		 */
	
public ReplaceInAssignmentListCommand(IMANSession session, Frame parentFrame)
{
  		
       // With no parent frame, a new unshown Frame owns the dialog. If building the dialog throws,
       // the trace is printed and no runnable is set.
       try{
		if(parentFrame!=null)
			setRunnable(new ReplaceInAssignmentListDialog(parentFrame, session));					
		else setRunnable(new ReplaceInAssignmentListDialog(new Frame(), session));		
		
	}catch(Exception e){	
						
		e.printStackTrace();
	}
            
}

	
	
	   	
}
