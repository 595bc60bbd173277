package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This class is used create IMAN specific menus and combines duplicated code from various environments. The
 * make primary command is invoked on the selected components.
 * @file MakePrimaryAction.java
 */
public class MakePrimaryAction extends AbstractAIFAction
{
	/**
	 * Constructor
	 * @param app Reference of AIFApplication 
	 * @param parent Reference of parent frame
	 * @param key Reference as String to key prefix to use for catalog lookup
	 */
	public MakePrimaryAction(AbstractAIFApplication app, Frame parent, String key)
	{
		super(app, parent, key);
	}

	/**
	 * Constructor
	 * @param app Reference of AbstractAIFUIApplication 
	 * @param key Reference as String to key prefix to use for catalog lookup
	 */
	public MakePrimaryAction(AbstractAIFUIApplication app, String key)
	{
		super(app, key);
	}

	/**
	 * To read the target context for a component and perform the make Primary action
	 */
	public void run()
	{
		AbstractAIFCommand cmd = null;
		try
		{
			// Get the current target set for this application.
			AIFComponentContext[] targets = application.getTargetContexts();
			// The key is read before the selection check and is not tested for null; it goes to
			// the registry as is.
			String commandKey = getCommandKey();
			MessageBox box = null;
			// Only a null selection is rejected; an empty array goes on to the command.
			if (targets == null)
			{
				box = new MessageBox(parent,
					registry.getString("noObjectsSelected"),
					registry.getString("makePrimaryNoSelection.TITLE"), MessageBox.WARNING);
					box.setModal(true);
					box.setVisible(true);
				return;
			}
			// There is no null check on the created command; any failure ends in the catch below
			// with a modal box.
			cmd = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] 
                              {parent, targets});
            cmd.executeModal();
		}
		catch (Exception ex)
		{
			MessageBox box = new MessageBox(parent, ex);
			box.setModal(true);
			box.setVisible(true);
		}	
	}
}
