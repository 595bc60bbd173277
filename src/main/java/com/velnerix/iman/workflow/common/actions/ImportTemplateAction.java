package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication;
import com.velnerix.util.MessageBox;

/**
 * The command class for the Import Template pop-up menu.
 * 
 */
public class ImportTemplateAction extends AbstractAIFAction
{
	// -------------------
	// Constructors
	// -------------------
	
	/**
	 * @param app The instance of the top-level application necessitating this command.
	 * @param commandID The command invocation identifier to which this command is
	 *        associated.
	 */
	public ImportTemplateAction(AbstractAIFUIApplication app, String commandID)
	{
		super(app, commandID);
	}
	
	// -------------------
	// Other Methods
	// -------------------

	/**
	 * Execute the command.
	 * 
	 */
	public void run()
	{
		if ( !(this.application instanceof ProcessDesignerApplication) )
		    return;

		try
		{
		    String cmdKey = this.getCommandKey();
			AbstractAIFCommand command;
			command =
				(AbstractAIFCommand)registry.newInstanceFor(
					cmdKey,
					new Object[] {
						this.parent,
						this.application.getSession()});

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
