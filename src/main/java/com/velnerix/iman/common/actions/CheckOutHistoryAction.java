package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Supports action for Check Out History
 */

public class CheckOutHistoryAction extends AbstractAIFAction
{
    public CheckOutHistoryAction(AbstractAIFApplication app, Frame parent, String ctxId)
	{
		//call constructor of super class.
		super(app, parent, ctxId);
	}

    public CheckOutHistoryAction(AbstractAIFUIApplication app, String ctxId)
	{
		//call constructor of super class.
		super(app, ctxId);
	}

	/**
	 * Needs exactly one selected component. A null selection gets the no-selection message and
	 * more than one gets the too-many message, both under the same title key.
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
				MessageBox msgBox = new MessageBox(parent,
												registry.getString("noObjectsSelected"),
												registry.getString("checkOutHistoryNoSelection.TITLE"),
												MessageBox.WARNING);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}

			// Only comp[0] is handed to the command, so a multiple selection is refused here
			// rather than having the other items dropped.
			if(comp.length > 1)
			{
				//initialize messageBox object
			MessageBox msgBox = new MessageBox(parent,
			                   registry.getString("tooManyObjects"),
			                   registry.getString("checkOutHistoryNoSelection.TITLE"),
			                   MessageBox.WARNING);
				msgBox.setModal(true);
				msgBox.setVisible(true);
				return;
			}

			// The command receives the frame and a single component, not the array.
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
			msgBox.setVisible(true);
		}
	}
}
