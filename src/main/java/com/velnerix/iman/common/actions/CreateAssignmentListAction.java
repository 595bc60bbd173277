package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class CreateAssignmentListAction extends AbstractAIFAction
{
	
	public CreateAssignmentListAction(AbstractAIFApplication app, Frame parent, String ctxId)
	{
		super(app, parent, ctxId);
	}

	public CreateAssignmentListAction(AbstractAIFUIApplication app, String ctxId)
	{
		super(app, ctxId);
	}

	/**
	 * Takes no selection; the command is built from the session and the frame.
	 */
	public void run()
    { 		
    	// object to hold an abstractAIFCommand
		AbstractAIFCommand cmd = null;
		
		try
		{
			// object to hold the context menu command ID
			String cmdId = getCommandKey();
			
			// The cast requires the session to be an IMANSession; any other type throws
			// ClassCastException, which ends up in the message box below.
			cmd = (AbstractAIFCommand)registry.newInstanceFor(cmdId, new Object[]{(IMANSession)application.getSession(),parent});			
			
			// execute the command
			cmd.executeModal();
		}
		catch(Exception e)
		{
			//initialize messageBox object
			MessageBox msgBox = new MessageBox(parent, e);
			//set modal
			msgBox.setModal(true);
			//set visible
			msgBox.setVisible(true);
		}		
	}
}
