package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * The command class for the Resource Pool pop-up menu.
 * 
 */
public class ResourcePoolAction extends AbstractAIFAction
{
	// -------------------
	// Constructors
	// -------------------

	/**
	 * @param app The instance of the top-level application necessitating this command.
	 * @param frame The parent frame.
	 * @param commandID The command invocation identifier to which this command is
	 *        associated.
	 */
	public ResourcePoolAction(AbstractAIFApplication app, Frame frame, String commandID)
	{
		super(app, frame, commandID);
	}	

	/**
	 * @param app The instance of the top-level application necessitating this command.
	 * @param commandID The command invocation identifier to which this command is
	 *        associated.
	 */
	public ResourcePoolAction(AbstractAIFUIApplication app, String commandID)
	{
		super(app, commandID);
	}
	
	// -------------------
	// Other Methods
	// -------------------

	/**
	 * Execute the command.
	 */
	public void run()
	{
		try
		{
		    String cmdKey = this.getCommandKey();
			AbstractAIFCommand command;
			command =
				(AbstractAIFCommand)registry.newInstanceFor(
					cmdKey,
					new Object[] {
						(IMANSession)this.application.getSession(),
						this.parent});

			command.executeModal();
		}
		catch (Exception ex)
		{
			MessageBox msgbox = new MessageBox(this.parent, ex);
			msgbox.setModal(true);
			msgbox.setVisible(true);
		}
	}
}
