/*
 * Hands the workflow tasks in the application's current selection to a command configured in the
 * registry, which is then run modally. run reads the target components and warns and stops if
 * there are none. It keeps only the IMANComponentTask items, warning once for each item that is
 * not a task. It then builds the command named by getCommandKey from the parent frame and the task
 * array and executes it. Any exception raised along the way is shown in a modal error box on the
 * parent rather than passed to the caller.
 */
package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

//--------------------------------------------------------------------------------
//--------------------------------------------------------------------------------
public class StartAction extends AbstractAIFAction
{
    private static final String NOTHING_SELECTED_MSG_REG_KEY	= "noObjectsSelected";
	/**
	 * Used as a prefix, so the title of the no-selection box is looked up as
	 * "performNoSelection.TITLE".
	 */
	private static final String PERFORM_NO_SELECTION_MSG_REG_KEY	= "performNoSelection";
	private static final String NOT_A_TASK_MSG_REG_KEY	= "selectedObjectsIsNotTaskMessage";
	private static final String NO_COMMAND_MSG_REG_KEY	= "noCommandMessage";
    //--------------------------------------------------------------------------------
    public StartAction( AbstractAIFUIApplication application, String id )
    {
      super( application, id );
    }
    // -------------------------------------------------------------------------------
	public StartAction( AbstractAIFUIApplication application, Registry registry, 
																								String id )
	{
		super( application, registry, id );
	}
    //--------------------------------------------------------------------------------
    /**
     * This method is executed when this action is chosen from a popup menu
     * It executes the command for this action
     */
	public void run()
	{
        try
		{			
		    InterfaceAIFComponent [] selected = application.getTargetComponents();
		    int numSelected;
		    // The assignment to numSelected runs only when selected is non-null because of
		    // short-circuit evaluation; it is always assigned after this block because the block
		    // returns.
		    if(selected == null || (numSelected = selected.length) < 1)
			{
			    MessageBox msg = new MessageBox
					( registry.getString(NOTHING_SELECTED_MSG_REG_KEY), 
					  registry.getString(PERFORM_NO_SELECTION_MSG_REG_KEY + ".TITLE"), 
					  MessageBox.WARNING);
				// Modal display blocks run until the user dismisses the box, so the method returns
				// only after the warning has been seen.
				msg.setModal(true);
				msg.setVisible(true);
			    return;
			}
		    // Sized to numSelected because at most every selected item is kept.
		    Vector elementsToProcess = new Vector(numSelected);
		    StringBuffer errorMessage = null;
		    for(int i=0; i<numSelected; i++)
			{
			    // A non-task item does not abort the action: with three items of which one is not
			    // a task, one warning appears and the command still gets two tasks.
			    if(selected[i] instanceof IMANComponentTask)
					elementsToProcess.addElement(selected[i]);  
				else
				{
				    errorMessage = new StringBuffer();
				    errorMessage.append(registry.getString(NOT_A_TASK_MSG_REG_KEY)).append(": ");
				    errorMessage.append(selected[i].toString());
				    MessageBox msg = new MessageBox(errorMessage.toString(), "", MessageBox.WARNING);
					msg.setModal(true);
					msg.setVisible(true);
				}		    
			}
		    elementsToProcess.trimToSize();
		    // When nothing was a task, the per-item warnings have already been shown, so the
		    // method returns without a further message.
		    if(elementsToProcess.size() < 1)
				return;
			IMANComponentTask [] objects = new IMANComponentTask[elementsToProcess.size()];
			elementsToProcess.copyInto(objects);
		    String commandID = getCommandKey();
	        // The argument order parent then task array must match a constructor of the command
	        // class that the registry maps to commandID.
	        AbstractAIFCommand startTasks = 
				(AbstractAIFCommand)registry.newInstanceFor
					( commandID, new Object [] { parent, objects } );
		    // A null result is taken to mean that no command is configured for this action's key.
		    if(startTasks == null)
			{
			    MessageBox msg = new MessageBox
											(registry.getString(NO_COMMAND_MSG_REG_KEY), "", MessageBox.WARNING);
						msg.setModal(true);
						msg.setVisible(true);
			    return;
			}
		    startTasks.executeModal();
		}
		catch(Exception e)
		{
			MessageBox msg = new MessageBox(parent, e);
			msg.setModal(true);
			msg.setVisible(true);	
		} 
	}
}
