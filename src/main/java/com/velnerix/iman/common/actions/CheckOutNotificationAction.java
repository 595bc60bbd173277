package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Supports action for Check Out Notification
 */

public class CheckOutNotificationAction extends AbstractAIFAction
{
    public CheckOutNotificationAction(AbstractAIFApplication app, Frame parent, String ctxId)
	{
		super(app, parent, ctxId);
	}

    public CheckOutNotificationAction(AbstractAIFUIApplication app, String ctxId)
	{
		super(app, ctxId);
	}

	/**
	 * Accepts exactly one selected component. A null selection and a selection of more than one
	 * each stop with a message box under the notification-list title key.
	 */
	public void run()
	{
		try
		{
    		//this will get the target component list of selected object.
			InterfaceAIFComponent[] comp = application.getTargetComponents();
			//get command id
			String cmdId = getCommandKey();
			//get command class
			AbstractAIFCommand cmd = null;

			// check selection
			if(comp == null)
			{
				//initialize messageBox object
				MessageBox msgBox = new MessageBox(
									parent,
									registry.getString("noObjectsSelected"),
									registry.getString("checkOutNotificationListNoSelection.TITLE"),
									MessageBox.WARNING);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}

			// comp[0] is the only component handed on below, so more than one selection is refused
			// here rather than dropping the rest.
			if(comp.length > 1)
			{
			//initialize messageBox object
			MessageBox msgBox = new MessageBox(
			                    parent,
			                    registry.getString("tooManyObjects"),
			                    registry.getString("checkOutNotificationListNoSelection.TITLE"),
			                    MessageBox.WARNING);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}

			// The registered command is built with the frame and that one component.
			cmd = (AbstractAIFCommand)registry.
                                        newInstanceFor(cmdId, new Object[]{parent, comp[0]});

			// execute the command
			cmd.executeModal();
		}
		catch(Exception e)
		{
			//initialize messageBox object
			MessageBox msgBox=new MessageBox(parent, e);
			//set modal
			msgBox.setModal(true);
			//set visible
			msgBox.setVisible(true);
		}
	}
}
