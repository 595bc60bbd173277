/*
 * Creates the command registered for this action's key from the parent frame, session and
 * application, then runs it modally. This is the same construction as the save-as action, so only
 * the registered command class tells the two apart. Exceptions appear in a modal message box
 * parented to the frame.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class MPPSaveCCAction extends AbstractAIFAction
{

	public MPPSaveCCAction(MPPApplication application, Frame parent, String commandLookupKey)
	{
		super(application, parent, commandLookupKey);
	}

	public MPPSaveCCAction(MPPApplication application, String commandLookupKey)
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
			command = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[]{parent,(IMANSession)application.getSession(),application});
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
