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
 * @file ImportFromConnectionAction.java
 */
public class ImportFromConnectionAction extends AbstractAIFAction
{
	/**
	 * Constructor
	 */
	public ImportFromConnectionAction(AbstractAIFUIApplication app, String key)
	{
		super(app, key);
	}
	/**
	 * Constructor
	 */
	public ImportFromConnectionAction(AbstractAIFApplication app, Frame parent, String key)
	{
		super(app, parent, key);
	}

	/**
	 * To read the target context for a component and perform the import action
	 */
	public void run()
	{
		AbstractAIFCommand cmd = null;
		String name = null;
		try
		{
			// The session, the fixed name "import" and the targets are passed by position, so
			// their order must match the constructor of the registered command.
			AbstractAIFSession session = application.getSession();
			// Get the current target component.
			AIFComponentContext[] targets = application.getTargetContexts();
			// Get the operation key.
			name = "import";
			String commandKey = getCommandKey();
			if (commandKey == null)
			{
				// A null key ends the action without a message.
				return;
			}
			// Return if command is not registered.
			cmd = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] 
			  {parent, session, name, targets});
			// If the return value is not null, execute the command.
			if (cmd != null)
			{
				cmd.executeModal();
			}
		}
		catch (Exception ex)
		{
			// Errors are posted through MessageBox.post rather than a box owned by the parent
			// frame.
			MessageBox.post(ex);
		}	
	}
}
