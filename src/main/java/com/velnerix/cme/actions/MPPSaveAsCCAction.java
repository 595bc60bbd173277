/*
 * Builds the command registered under this action's command key and runs it modally. The command
 * receives the parent frame, the session and the application, in that order. Any failure,
 * including the cast of the created object, is shown in a modal message box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class MPPSaveAsCCAction extends AbstractAIFAction
{

	public MPPSaveAsCCAction(MPPApplication application, Frame parent, String commandLookupKey)
	{
		super(application, parent, commandLookupKey);
	}

	public MPPSaveAsCCAction(MPPApplication application, String commandLookupKey)
	{
		super(application, commandLookupKey);
	}

	public void run()
	{
		MessageBox mb;
		try
		{
			String commandKey = getCommandKey();
			AbstractAIFCommand command;
			command = (AbstractAIFCommand)registry.newInstanceFor(commandKey,
                 new Object[]{parent,(IMANSession)application.getSession(), application});
			command.executeModal();
		}
		catch (Exception e)
		{
			mb = new MessageBox(parent, e);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}
}
