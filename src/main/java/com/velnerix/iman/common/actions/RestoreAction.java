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
 * Listens for a menu selection of the Restore option, and runs the command.
 *
 */
public class RestoreAction extends AbstractAIFAction
{
	/**
	 * RestoreAction constructor.
	 *
	 * @param app application
	 * @param parentFrame parent frame
	 * @param commandKey command key
	 */
	public RestoreAction(final AbstractAIFApplication app, final Frame parentFrame, final String commandKey)
	{
		super(app, parentFrame, commandKey);
	} // RestoreAction()

	/**
	 * RestoreAction constructor.
	 * 
	 * @param app application
	 * @param commandKey command key
	 */
	public RestoreAction(final AbstractAIFUIApplication app, final String commandKey)
	{
		super(app, commandKey);
	} // RestoreAction()

	/**
	 * Implements Runnable.
	 */
	@Override
	public void run()
	{
		try
		{
			final InterfaceAIFComponent[] targetObjects = this.application.getTargetComponents();
			Object[] commandArgs = null;
			final String commandKey = this.getCommandKey();

			// Only a null array counts as no selection; an empty array still goes on to build and
			// run the command.
			if (targetObjects == null)
			{
				final MessageBox msg
					= new MessageBox(this.parent,
						this.registry.getString("noObjectsSelected"),
							this.registry.getString("restoreNoSelection.TITLE"), MessageBox.WARNING);
				msg.setModal(true);
				msg.setVisible(true);
				return;
			}

			// The command registered under the command key is built from these arguments, always
			// in this order: parent frame, then the selected components.
			commandArgs = new Object[] { this.parent, targetObjects };

			final AbstractAIFCommand cmd
				= (AbstractAIFCommand) this.registry.newInstanceFor(commandKey, commandArgs);
			
			cmd.executeModal();
		}
		catch (final Exception e)
		{
			// Any failure, including a failed lookup, cast or command run, is shown in a modal box
			// here instead of leaving run().
			final MessageBox msg = new MessageBox(this.parent, e);
			msg.setModal(true);
			msg.setVisible(true);
		}
	} // run()
} // RestoreAction
