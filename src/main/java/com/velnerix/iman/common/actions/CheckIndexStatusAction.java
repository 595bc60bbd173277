package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Supports action for Check Index Status
 */

public class CheckIndexStatusAction extends AbstractAIFAction
{
    public CheckIndexStatusAction(AbstractAIFApplication app, Frame parent, String ctxId)
	{
		super(app, parent, ctxId);
	}

    public CheckIndexStatusAction(AbstractAIFUIApplication app, String ctxId)
	{
		super(app, ctxId);
	}

	/**
	 * Runs the command registered under this action's key for the whole selection. Only a null
	 * selection is turned away here.
	 */
	public void run()
	{
		try
		{
    		//this will get the target component list of selected object.
			InterfaceAIFComponent[] comp = application.getTargetComponents();
			//get the command class
			AbstractAIFCommand cmd = null;
			// get command id
			String cmdId = getCommandKey();
			// check selection
			if(comp == null)
			{
				//initialize messageBox object
				MessageBox msgBox = new MessageBox(parent,
					registry.getString("noObjectsSelected"),
					registry.getString("checkIndexStatusNoSelection.TITLE"),
					MessageBox.WARNING);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}

			// Unlike the context-based actions, the frame comes first and the component array
			// second; the registered command must take them in this order.
			cmd = (AbstractAIFCommand)registry.newInstanceFor(cmdId,
						new Object[]{parent, comp});

			// execute the command
			cmd.executeModal();
		}
		catch(Exception e)
		{
			//populate message
			MessageBox msgBox=new MessageBox(parent, e);
			//set modal
			msgBox.setModal(true);
			//set visible
			msgBox.setVisible(true);
		}
	}
}
