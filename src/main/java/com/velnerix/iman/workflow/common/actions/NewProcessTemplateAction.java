package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication;
import com.velnerix.util.MessageBox;

/**
 * The command class for the Create New Process Template pop-up menu. This action will
 * only be used by the Process Designer.
 * 
 */
public class NewProcessTemplateAction extends AbstractAIFAction
{
	// -------------------
	// Constructors & Initializers
	// -------------------
	/**
	 * @param app The instance of the top-level application necessitating this command.
	 * @param commandID The command invocation identifier to which this command is
	 *        associated.
	 */
	public NewProcessTemplateAction(AbstractAIFUIApplication app, String commandID)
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
		if ( !(this.application instanceof ProcessDesignerApplication) )
		    return;

		try
		{
			this.application.getSession().queueOperation
			  (new AbstractAIFOperation("")
			   {
				public void executeOperation()
				  throws Exception
				{
					NewProcessTemplateAction.this.processDialogRequest();
				}
			   });
		}
		catch (Exception ex)
		{
			MessageBox msgbox = new MessageBox(this.parent, ex);
			msgbox.setModal(true);
			msgbox.setVisible(true);
		}
	}
	
	private void processDialogRequest()
      throws Exception
    {
        String cmdKey = this.getCommandKey();
		AbstractAIFCommand cmd =
			(AbstractAIFCommand)this.registry.newInstanceFor(
				cmdKey,
				new Object[] {
					this.parent,
					this.application.getSession()});
		cmd.executeModeless();
    }

}
