/*
 * Runs the registry command for this action's key modally and chooses its second constructor
 * argument by whether the application has target contexts. Any failure is shown in a modal message
 * box.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Runs the registered command for the selected targets, or for the session if nothing is selected
 */
public class MRMNewItemAction extends AbstractAIFAction
{

	public MRMNewItemAction(AbstractAIFApplication application, Frame frame, String keys)
	{
		super(application, frame, keys);
	}
	public MRMNewItemAction(AbstractAIFUIApplication application, String keys)
	{
		super(application, keys);
	}
	public void run()
	{
		try
		{
			AIFComponentContext[]	contexts	= null;
			AbstractAIFCommand	command	= null;

			contexts	= this.application.getTargetContexts();
			String	commandKey	= this.getCommandKey();
			// Only null counts as no selection, so an empty array goes to the contexts branch. The
			// null branch casts the session to IMANSession, and a session of another type throws
			// an exception that is reported below.
			if (contexts == null)
				command	= (AbstractAIFCommand)this.registry.newInstanceFor(commandKey, new Object[] { parent, (IMANSession)application.getSession() });
			else
				command	= (AbstractAIFCommand)this.registry.newInstanceFor(commandKey, new Object[] { parent, contexts });
			command.executeModal();
		}
		catch (Exception exception)
		{
			MessageBox	messageBox;

			messageBox	= new MessageBox(this.parent, exception);
			messageBox.setModal(true);
			messageBox.setVisible(true);
		}
	}
}
