package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This class will invoke import commando operation. 
 * @file ImportObjectsAction.java
 */
public class ImportObjectsAction extends AbstractAIFAction
{
	
	/**
	 * Constructor
	 */
	public ImportObjectsAction(AbstractAIFUIApplication app, String key)
	{
		super(app, key);
	}
	/**
	 * Constructor
	 */
	public ImportObjectsAction(AbstractAIFApplication app, Frame parent, String key)
	{
		super(app, parent, key);
	}

	/**
	 * To read the target context for a component and perform the import action
	 */
	public void run()
	{
		AbstractAIFCommand cmd = null;
		MessageBox dlg = null;
		AIFComponentContext context = null;
		try
		{
            //Get the session
            AbstractAIFSession session = application.getSession();
            // Get the current target component.
            AIFComponentContext[] targets = application.getTargetContexts();
            
            // Only the first target context is passed on; with no selection the command receives a
            // null context.
            if (targets != null)
            {
                context = targets[0];
            }
            
			// Get the operation key.
			String commandKey = getCommandKey();
			// A null key ends the action without a message.
			if (commandKey == null)
			{
				return;
			}
			// Return if command is not registered.
			cmd = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] 
			  {parent, session, context});
			// If the return value is not null, execute the command.
			if (cmd != null)
			{
				cmd.executeModal();
			}
		}
		catch (Exception ex)
		{
			// Errors are shown in a modal box with no parent frame.
			dlg = new MessageBox(ex);
			dlg.setModal(true);
			dlg.setVisible(true);
		}	
	}
}
