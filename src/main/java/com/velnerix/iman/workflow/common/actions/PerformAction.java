package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.util.InterfaceExceptionStack;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * The command class for the Perform pop-up menu.
 * 
 */
public class PerformAction extends AbstractAIFAction
{
	// -------------------
	// Constants
	// -------------------
    private static final String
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
	public PerformAction(AbstractAIFUIApplication app, String commandID)
	{
		super(app, commandID);
	}
	
    /**
	 * @param app The instance of the top-level application necessitating this command.
	 * @param registry The registry in which any resources needed should be looked for.
	 * @param commandID The command invocation identifier to which this command is
	 *        associated.
	 */
	public PerformAction(AbstractAIFUIApplication app, Registry registry, String commandID)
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

    	    IMANComponentTask task;
            String cmdKey = this.getCommandKey();
            
            // process each selected object that is a task.
            for(int i = 0; i < n; i++)
            {
                if(targetComponent[i] instanceof IMANComponentTask)
    			{
    			    task = (IMANComponentTask)targetComponent[i];
                    try
                    {
                        task.performAction(100, "");   // try to promote
                    }
                    catch(Exception x)
                    {
                        MessageBox.post(x);
                        int[] errCodes = ((InterfaceExceptionStack)x).getErrorCodes();
                        // only a task that cannot be promoted is performed further
                        if((errCodes==null ? 0 : errCodes[0])!=33086) continue;
                    }
                    // see if it is a routing task
                    String taskType = task.getTaskType();
                    
                    if(taskType.equals("EPMReviewTask") || taskType.equals("EPMAcknowledgeTask"))
                    {
                        //// if a routing task, get first available subtask
                        IMANComponentTask[] subtasks = task.getSubtasks();
                
                        if(subtasks!=null && subtasks.length>0)
                        {
                            IMANTaskState state;

                            for(int j = 0; j < subtasks.length; j++)
                            {
                                state = subtasks[j].getState();
                                if(state==IMANTaskState.STARTED || state==IMANTaskState.PENDING
                                    || state==IMANTaskState.UNASSIGNED)
                                {
                                    task = subtasks[j];
                                    break;
                                }
                            }
                            taskType = task.getTaskType();
                        }
                    }   
                    String taskTypeCmdKey=cmdKey+"_"+taskType;
                    
                    // create the command
        				command = (AbstractAIFCommand)registry.newInstanceFor(
        					taskTypeCmdKey,
        					new Object[] {
        						this.parent,
        						task});
                    
                    if(command==null && task.getTaskForm()!=null)
                    {
                        //// if it has a form, perform the task with a form.
        				command = (AbstractAIFCommand)registry.newInstanceFor(
        					"performCommand_EPMFormTask",
        					new Object[] {
        						this.parent,
        						task});
                    }

                    if(command==null)
                    {
                        //// finally, display task properties.
        				command = (AbstractAIFCommand)registry.newInstanceFor(
        					"taskPropertiesCommand",
        					new Object[] {
        						this.parent,
        						task});
                    }
                        
                    if(command != null) // just to be safe
                    {
                             //// execute the command
        				command.executeModal();

                        command = null;
                    }
                }
                else
                {
                    // not a task
                    MessageBox msgbox = new MessageBox(
                        registry.getString(NOT_A_TASK_MSG_REG_KEY)+
                            ": "+targetComponent[i].toString(),
                                "",
                                    MessageBox.WARNING);
                    msgbox.setModal(true);
                    msgbox.setVisible(true);
                }
            }
            return;
        }
        catch(Exception ex)
        {
            MessageBox.post(ex);
		}
    }      // run()
}     // PerformAction
