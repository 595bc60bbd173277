package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Action that hands the current selection to the command registered as completeLinkCommand.
 */
public class CompleteLinkAction extends AbstractAIFAction
{
	/**
		Constructor for CompleteLinkAction class

		@param app abstractAIFApplication
		@param parent Frame
		@param ctxId String
	*/
	public CompleteLinkAction(AbstractAIFApplication app, Frame parent, String ctxId)
	{
		super(app, parent, ctxId);
	}

	/**
		Constructor for CompleteLinkAction class

		@param app abstractAIFUIApplication
		@param ctxId String
	*/
	public CompleteLinkAction(AbstractAIFUIApplication app, String ctxId)
	{
		super(app, ctxId);
	}

	/**
		Gets the selected components, instantiates the command registered
		as "completeLinkCommand" with them and calls its executeModal method.
	*/
	public void run()
	{
		try
		{
    		// this will get the target component list of selected object
			InterfaceAIFComponent[] comp = application.getTargetComponents();
			// get the command class
			AbstractAIFCommand cmd = null;
			// get registry command id value
			String cmdId = "completeLinkCommand";
			// The key is fixed instead of coming from getCommandKey, so the registry entry must
			// use exactly this name. The selection goes to the command as it is, after the frame.
			cmd = (AbstractAIFCommand)registry.newInstanceFor(cmdId, new Object[]{parent, comp});

			// execute the command
			cmd.executeModal();
		}
		catch(Exception ee)
		{
			MessageBox.post(parent, ee);
		}
	}
}
