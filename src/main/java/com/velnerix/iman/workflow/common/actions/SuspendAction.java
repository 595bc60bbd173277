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
/**
 * <P>This class extends 'AbstractAIFAction'.  It is invoked when an action
 * on a 'InterfaceAIFComponent' or list of objects is requested.  It executes the 
 * command associated with ths action.</P>
 *
 */
public class SuspendAction extends AbstractAIFAction
{
	/** The registry key of the message to display if noting is selected */
    private static final String NOTHING_SELECTED_MSG_REG_KEY	= "noObjectsSelected";
	/** The registry key for the title of no selection message box */
	private static final String PERFORM_NO_SELECTION_MSG_REG_KEY	= "performNoSelection";
	/** The reistry key of the message to show when a selected object is not a task */
	private static final String NOT_A_TASK_MSG_REG_KEY	= "selectedObjectsIsNotTaskMessage";
	/** The registry key of the message to show when no command is found in properties */
	private static final String NO_COMMAND_MSG_REG_KEY	= "noCommandMessage";
    //--------------------------------------------------------------------------------
    /**
     * Creates a new instance of 'SuspendAction'.
     *
     * @param	application
     * @param	registryKey
     */    
	public SuspendAction( AbstractAIFUIApplication application, String registryKey )
    {
      super( application, registryKey );
    }
    // -------------------------------------------------------------------------------
    /**
     * Creates a new instance of 'SuspendAction'.
     *
     * @param application:  The 'AbstractAIFUIApplication' to which this action
     *	must perform its commands.
     * @param registry:  The 'com.velnerix.util.Registry' for this action.
     * @param actionRegistryKey:  The name of the action in properties
     */    
	public SuspendAction( AbstractAIFUIApplication application, Registry registry, 
																			String actionRegistryKey )
	{
		super( application, registry, actionRegistryKey );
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
			// Get components for this action
		    InterfaceAIFComponent [] selected = application.getTargetComponents();
		    // numSelected is assigned inside the if condition below, after the null test, so it is
		    // read only when the array is non-null and not empty.
		    int numSelected;
			// If no selection perform no selection message
		    if(selected == null || (numSelected = selected.length) < 1)
			{
			    // The title key is the base key with ".TITLE" appended, giving
			    // "performNoSelection.TITLE".
			    MessageBox msg = new MessageBox
					( registry.getString(NOTHING_SELECTED_MSG_REG_KEY), 
					  registry.getString(PERFORM_NO_SELECTION_MSG_REG_KEY + ".TITLE"), 
					  MessageBox.WARNING);
				msg.setModal(true);
				msg.setVisible(true);
			    return;
			}
			// Create vector to store target components in
		    Vector elementsToProcess = new Vector(numSelected);
		    StringBuffer errorMessage = null;
		    // Only IMANComponentTask entries are kept, in selection order. Every other entry
		    // raises its own modal box and is skipped.
		    for(int i=0; i<numSelected; i++)
			{
			    if(selected[i] instanceof IMANComponentTask)
					elementsToProcess.addElement(selected[i]);  
				else
				{
				    // The message reads as the registry text, then ": ", then the object's
				    // toString.
				    errorMessage = new StringBuffer();
				    errorMessage.append(registry.getString(NOT_A_TASK_MSG_REG_KEY)).append(": ");
				    errorMessage.append(selected[i].toString());
				    MessageBox msg = new MessageBox(errorMessage.toString(), "", MessageBox.WARNING);
					msg.setModal(true);
					msg.setVisible(true);
				}		    
			}
		    // trimToSize lowers capacity only and leaves size as it is. With 3 selected and 1
		    // rejected, capacity drops from 3 to 2.
		    elementsToProcess.trimToSize();
			// If there are no target components return
		    if(elementsToProcess.size() < 1)
				return;
			// Create array for target objects
			IMANComponentTask [] objects = new IMANComponentTask[elementsToProcess.size()];
			// The array is sized to the vector and holds only IMANComponentTask elements, so
			// copyInto neither overflows nor meets a mismatched element type.
			elementsToProcess.copyInto(objects);
			// Get command from properties
		    String commandID = getCommandKey();
			// Create new instance of command
	        AbstractAIFCommand suspendTasks = 
				(AbstractAIFCommand)registry.newInstanceFor
					( commandID, new Object [] { parent, objects } );
			// No command could be created
		    if(suspendTasks == null)
			{
			    // The no-command box has an empty title.
			    MessageBox msg = new MessageBox
											(registry.getString(NO_COMMAND_MSG_REG_KEY), "", MessageBox.WARNING);
						msg.setModal(true);
						msg.setVisible(true);
			    return;
			}
			// Execute command
		    suspendTasks.executeModal();
		}
		catch(Exception e)
		{
			// An exception from lookup or execution ends the action in a single error box.
			MessageBox msg = new MessageBox(parent, e);
			msg.setModal(true);
			msg.setVisible(true);	
		} 
	}
}
