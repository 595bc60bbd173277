package com.velnerix.iman.workflow.commands.exporttemplate;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

//------------------------------------------------------------------------------
/**
 * This command runs the ExportTemplateDialog.
 */
public class ExportTemplateCommand extends AbstractAIFCommand 
{
	//--------------------------------------------------------------------------
	//
	//  Constructor(s)
	//
	//--------------------------------------------------------------------------
							   
	public ExportTemplateCommand(Frame frame, IMANSession session)
	{
		// Set the actual runnable type to be run for this command.
		setRunnable(new ExportTemplateDialog(frame, session));
	}
	
	/**
	 * This constructor builds the dialog without a parent frame. Message boxes posted by the
	 * dialog therefore get a null parent.
	 */
	public ExportTemplateCommand(IMANSession session)
	{
		// Set the actual runnable type to be run for this command.
		setRunnable(new ExportTemplateDialog(session));
	}
	
}
