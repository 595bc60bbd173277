package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Action to modify the ID display rule.  
 * @file ModifyIdDisplayRuleAction.java
 */
public class ModifyIdDisplayRuleAction extends AbstractAIFAction
{
	/**
	 * Constructor
	 * @param app AIFApplication on which the action is to occur.
	 * @param parent Frame that called this action.
	 * @param key String containing key for location in RegistryCatalog.
	 */
	public ModifyIdDisplayRuleAction(AbstractAIFApplication app, Frame parent, String key)
	{
		super(app, parent, key);
	}

	/**
	 * Constructor
	 * @param app AbstractAIFUIApplication on which the action is to occur.
	 * @param key String containing key for location in RegistryCatalog.
	 */
	public ModifyIdDisplayRuleAction(AbstractAIFUIApplication app, String key)
	{
		super(app, key);
	}

	/**
	 * To perform the modify ID display rule command
	 *The abstract method to be provided by all subclasses to 
	 * perform the action.
	 */
	public void run()
	{
		AbstractAIFCommand cmd = null;
		try
		{
			String commandKey = getCommandKey();
			// The command gets the parent frame, the application and the fixed string
			// "ModifyAction"; the selection is not used. There is no null check on the key or the
			// command, so errors are posted against the parent frame.
			cmd = (AbstractAIFCommand)registry.newInstanceFor(commandKey, 
				new Object[] { parent, application, "ModifyAction"});
			cmd.executeModal();
		}
		catch (Exception ex)
		{
			MessageBox.post(parent, ex);
		}	
	}
}
