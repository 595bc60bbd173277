package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 *
 * Listens for a menu selection of the Archive option, and runs the command.
 *
 */
public class ArchiveAction extends AbstractAIFAction
{

	/**
	 * ArchiveAction constructor.
	 * 
	 * @param app application
	 * @param parentFrame parent frame
	 * @param commandKey command key
	 */
	public ArchiveAction(AbstractAIFApplication app, Frame parentFrame, String commandKey)
	{
		super(app, parentFrame, commandKey);
	} // ArchiveAction()

	/**
	 * ArchiveAction constructor.
	 * 
	 * @param app application
	 * @param commandKey command key
	 */
	public ArchiveAction(AbstractAIFUIApplication app, String commandKey)
	{
		super(app, commandKey);
	} // ArchiveAction()

	/**
	 * Implements Runnable.
	 */
	@Override
	public void run()
	{
		try
		{
			InterfaceAIFComponent[] targetObjects = application.getTargetComponents();
			Object[] commandArgs = null;
			String commandKey = this.getCommandKey();

			// Only a null array counts as no selection; an empty array still goes on to build and
			// run the command.
			if (targetObjects == null)
			{
				MessageBox msg
					= new MessageBox(parent,
						registry.getString("noObjectsSelected"),
							registry.getString("archiveNoSelection.TITLE"), MessageBox.WARNING);
				msg.setModal(true);
				msg.setVisible(true);
				return;
			}

			// The command registered under the command key is built from these arguments, always
			// in this order: parent frame, then the selected components.
			commandArgs = new Object[] { parent, targetObjects };

			AbstractAIFCommand cmd = (AbstractAIFCommand) registry.newInstanceFor(commandKey, commandArgs);
			
			cmd.executeModal();
		}
		catch (Exception e)
		{
			// Any failure, including a failed lookup, cast or command run, is shown in a modal box
			// instead of being thrown on.
			MessageBox msg = new MessageBox(parent, e);
			msg.setModal(true);
			msg.setVisible(true);
		}
	} // run()
} // ArchiveAction
