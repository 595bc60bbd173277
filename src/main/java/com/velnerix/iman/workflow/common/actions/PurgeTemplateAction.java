package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication;
import com.velnerix.util.MessageBox;

/**
 * The command class for the Purge Template pop-up menu.
 * 
 */
public class PurgeTemplateAction extends AbstractAIFAction
{
	// -------------------
	// Constructors
	// -------------------
	
    /**
	 * @param app The instance of the top-level application necessitating this command.
	 * @param commandID The command invocation identifier to which this command is
	 *        associated.
	 */
	public PurgeTemplateAction(AbstractAIFUIApplication app, String commandID)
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
			IMANSession session = (IMANSession)this.application.getSession();
            
            IMANComponentTaskTemplateType.purgeObsoleteTemplates(
                session.getTypeComponent("EPMTaskTemplate"));
		}
		catch (Exception ex)
		{
			MessageBox msgbox = new MessageBox(this.parent, ex);
			msgbox.setModal(true);
			msgbox.setVisible(true);
		}
	}
}
