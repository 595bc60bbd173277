package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * This class is used create IMAN specific menus and combines duplicated code from various environments.
 * @file FormCompareAction.java
 */
public class FormCompareAction extends AbstractAIFAction
{
	/**
	 * Constructor
	 */
	public FormCompareAction(AbstractAIFUIApplication app, String key)
	{
		super(app, key);
	}
	/**
	 * Constructor
	 */
	public FormCompareAction(AbstractAIFApplication app, Frame parent, String key)
	{
		super(app, parent, key);
	}

	/**
	 * To read the target contxt for a form and perform logical difference between the two  The abstract method to be provided by all subclasses to 
	 * perform the action.
	 */
	public void run()
	{
		AbstractAIFCommand cmd = null;
		MessageBox box = null;
		try
		{
			// Get the registry
			Registry registry = Registry.getRegistry(this);
			// The targets are only validated here; the command created below receives the
			// application, not this array.
			AIFComponentContext[] comps = application.getTargetContexts();
			
			// If nothing or more than 2 objects are selected, post a warning message and 
			// return.
			if (comps == null || comps.length == 0 || comps.length > 2)
			{
				box = new MessageBox(parent,
					registry.getString("selectTwoForms"),
					registry.getString("compareFormAction.TITLE"), MessageBox.WARNING);
				box.setModal(true);
				box.setVisible(true);
				return;
			}
				
			if (comps != null)
			{
				// The comparison is restricted to forms
				
				int size = comps.length;
				// Every target must hold a form; the first non-form shows a warning and stops
				// before any command is created.
				for (int i = 0; i < size; i++)
				{
					if (!(comps[i].getComponent() instanceof IMANComponentForm))
					{
						box = new MessageBox(parent,
							registry.getString("supportsOnlyForms"),
							registry.getString("compareFormAction.TITLE"), MessageBox.WARNING);
						box.setModal(true);
						box.setVisible(true);
						return;
					}
				}
				
			}	
			
			// Get the appropriate command operation to compare the forms.
			String commandKey = getCommandKey();
			// A null key means no command is configured for this action, so it ends without a
			// message.
			if (commandKey == null)
			{
				return;
			}
			// Return if command is not registered.
			
			cmd = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] { application });
			
			// If the return value is not null, execute the command.
			if (cmd != null)
			{
				// A null instance from the registry is skipped without a message.
				cmd.executeModal();
			}
		}
		catch (Exception ex)
		{
			// Exceptions from the registry lookup, the cast or the command are shown in a modal
			// box owned by the parent frame instead of propagating.
			box = new MessageBox(parent, ex);
			box.setModal(true);
			box.setVisible(true);
		}	
	}
}
