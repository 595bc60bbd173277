package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentResourcePool;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * The command class for the Stand In pop-up menu.
 * 
 */
public class StandInAction extends AbstractAIFAction
{
	// -------------------
	// Constants
	// -------------------
    private static final String
        NO_COMMAND_MSG_REG_KEY = "noCommandMessage",
        NOT_A_TASK_MSG_REG_KEY = "selectedObjectsIsNotTaskMessage",
        NOTHING_SELECTED_MSG_REG_KEY = "StandIn_noObjectsSelected",
        MORE_SELECTED_MSG_REG_KEY = "StandIn_moreObjectsSelected",
        PERFORM_INVALID_SELECTION_MSG_REG_KEY = "performNoSelection";


	// -------------------
	// Constructors
	// -------------------
    
    /**
	 * @param app The instance of the top-level application necessitating this command.
	 * @param commandID The command invocation identifier to which this command is
	 *        associated.
	 */
	public StandInAction(AbstractAIFUIApplication app, String commandID)
	{
		super(app, commandID);
	}
	
    /**
	 * @param app The instance of the top-level application necessitating this command.
	 * @param registry The registry in which any resources needed should be looked for.
	 * @param commandID The command invocation identifier to which this command is
	 *        associated.
	 */
	public StandInAction(AbstractAIFUIApplication app, Registry registry, String commandID)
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
            AIFComponentContext[] targetContext = this.application.getTargetContexts();
            AbstractAIFCommand command = null;
            IMANComponent owningUser = null;
            int n;

            // If nothing is selected, prompt the user.
            if(targetComponent == null ||
               (n = targetComponent.length) == 0)
            {
                MessageBox msgbox = new MessageBox(
                        registry.getString(NOTHING_SELECTED_MSG_REG_KEY),
                            registry.getString(PERFORM_INVALID_SELECTION_MSG_REG_KEY+".TITLE"),
                                MessageBox.WARNING);
                msgbox.setModal(true);
                msgbox.setVisible(true);
                return;
            }

            if(n > 1)
            {
                MessageBox msgbox = new MessageBox(
                        registry.getString(MORE_SELECTED_MSG_REG_KEY),
                            registry.getString(PERFORM_INVALID_SELECTION_MSG_REG_KEY+".TITLE"),
                                MessageBox.WARNING);
                msgbox.setModal(true);
                msgbox.setVisible(true);
                return;
            }
            
            //// the single selected object must be a task.
            IMANComponentTask task = null;
            if(targetComponent[0] instanceof IMANComponentTask)
		        task = (IMANComponentTask)targetComponent[0];
            else
            {
                // not a task
                MessageBox msgbox = new MessageBox(
                    registry.getString(NOT_A_TASK_MSG_REG_KEY)+": "+
                        targetComponent[0].toString(), "", MessageBox.WARNING);
                msgbox.setModal(true);
                msgbox.setVisible(true); 
                return;
            }

            InterfaceAIFComponent comp = targetContext[0].getParentComponent();
            if(comp!=null)
                owningUser =
                    ((IMANComponent)comp).getReferenceProperty("owning_user");
         
            if (owningUser instanceof IMANComponentResourcePool)
            {
				throw new IMANException(
					this.registry.getString("noResourcePoolSupport.MSG"));
            }
             
           
            if(task == null || owningUser == null)
                return;
            
            String cmdKey = this.getCommandKey();
            command = (AbstractAIFCommand)registry.newInstanceFor(
        					cmdKey,
        					new Object[] {this.parent, task, owningUser});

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
}     // StandInAction
