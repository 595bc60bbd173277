package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

/**
 * The command class for the Resume pop-up menu.
 * 
 */
public class ResumeAction extends AbstractAIFAction
{
	// -------------------
	// Constants
	// -------------------
    private static final String
        NO_COMMAND_MSG_REG_KEY = "noCommandMessage",
        NOT_A_TASK_MSG_REG_KEY = "selectedObjectsIsNotTaskMessage",
        NOTHING_SELECTED_MSG_REG_KEY = "noObjectsSelected",
        PERFORM_NO_SELECTION_MSG_REG_KEY = "performNoSelection";


	// -------------------
	// Constructors
	// -------------------
    
    /**
	 * @param app The instance of the top-level application necessitating this command.
	 * @param commandID The command invocation identifier to which this command is
	 *        associated.
	 */
	public ResumeAction(AbstractAIFUIApplication app, String commandID)
	{
		super(app, commandID);
	}
	
    /**
	 * @param app The instance of the top-level application necessitating this command.
	 * @param registry The registry in which any resources needed should be looked for.
	 * @param commandID The command invocation identifier to which this command is
	 *        associated.
	 */
	public ResumeAction(AbstractAIFUIApplication app, Registry registry, String commandID)
	{
		super(app, registry, commandID);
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
            InterfaceAIFComponent[] targetComponent = this.application.getTargetComponents();
            AbstractAIFCommand command = null;
            Vector types = null;
            int n;

            // If nothing is selected, prompt the user.
            if(targetComponent == null || (n = targetComponent.length) < 1)
            {
                MessageBox msgbox = new MessageBox(
                        registry.getString(NOTHING_SELECTED_MSG_REG_KEY),
                            registry.getString(PERFORM_NO_SELECTION_MSG_REG_KEY+".TITLE"),
                                MessageBox.WARNING);
                msgbox.setModal(true);
                msgbox.setVisible(true);
                return;
            }

            // Segregate selected objects and types.
            types = new Vector(n);
            for(int i = 0; i < n; i++)
            {
                if(targetComponent[i] instanceof IMANComponentTask)
    			    types.addElement(targetComponent[i]);
                else
                {
                    // cannot be resumed
                    MessageBox msgbox = new MessageBox(
                        registry.getString(NOT_A_TASK_MSG_REG_KEY)+
                            ": "+targetComponent[i].toString(),
                                "",
                                    MessageBox.WARNING);
                    msgbox.setModal(true);
                    msgbox.setVisible(true);
                }
            }
            types.trimToSize();
         
            if (types.size() < 1) // none of the selected objects can be resumed
                return;
            
            IMANComponentTask[] comps = new IMANComponentTask[types.size()];
            types.copyInto(comps);
            
            String cmdKey = this.getCommandKey();
            
            command = (AbstractAIFCommand)registry.newInstanceFor(
        					cmdKey,
        					new Object[] {this.parent, comps});

            if(command != null) // just to be safe
            {
                     //// execute the command
                command.executeModal();
            }
            else
            {
				MessageBox msgbox = new MessageBox(
					registry.getString(NO_COMMAND_MSG_REG_KEY), "", MessageBox.WARNING);
				msgbox.setModal(true);
				msgbox.setVisible(true);
            }
        }
        catch(Exception ex)
        {
            MessageBox msgbox = new MessageBox(this.parent, ex);
			msgbox.setModal(true);
			msgbox.setVisible(true);
        }
    }      // run()
}     // ResumeAction
