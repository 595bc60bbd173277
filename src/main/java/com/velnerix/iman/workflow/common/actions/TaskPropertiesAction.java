package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Runs one command per selected item, each modal, so the dialogs open one after another in
 * selection order rather than as a batch.
 */
public class TaskPropertiesAction extends AbstractAIFAction
{
	/** The registry key of the message to display if nothing is selected */
    private static final String NOTHING_SELECTED_MSG_REG_KEY	= "noObjectsSelected";
	/** The registry key for the title of no selection message box */
	private static final String PERFORM_NO_SELECTION_MSG_REG_KEY	= "performNoSelection";
	/** The registry key of the message to show if the selected object is not a task */
	private static final String SELECTED_OBJECTS_IS_NOT_TASK_MSG_REG_KEY	= "selectedObjectsIsNotTask";
  //--------------------------------------------------------------------------------
  /** 
   * Creates a new instance of 'TaskPropertiesAction'.
   *
   * @param	application
   * @param	registryKey
   */    
	public TaskPropertiesAction( AbstractAIFUIApplication application, 
																String registryKey )
  {
    super( application, registryKey );
  }
  // -------------------------------------------------------------------------------
  /** 
   * Creates a new instance of 'TaskPropertiesAction'.
   *
   * @param application:  The 'AbstractAIFUIApplication' to which this action
   *	must perform its commands.
   * @param registry:  The 'com.velnerix.util.Registry' for this action.
   * @param actionRegistryKey:  The name of the action in properties
   */    
	public TaskPropertiesAction( AbstractAIFUIApplication application, 
								 Registry registry, String actionRegistryKey )
	{
		super( application, registry, actionRegistryKey );
	}
  //--------------------------------------------------------------------------------
  /**
   * <P>This method is executed when this action is chosen from the popup menu.
   * It launches the properties dialog of the selected task.</P>
   */    
	public void run()
    {
		try
		{			
			// Get components for this object
			InterfaceAIFComponent [] selected = application.getTargetComponents();
			int numSelected;
			// A null or empty selection shows the no-selection box and stops before the command
			// key is read.
			if(selected == null || (numSelected = selected.length) < 1)
			{
				MessageBox msg = new MessageBox
					( registry.getString(NOTHING_SELECTED_MSG_REG_KEY), 
					registry.getString(PERFORM_NO_SELECTION_MSG_REG_KEY + ".TITLE"), 
					MessageBox.WARNING);
				msg.setModal(true);
				msg.setVisible(true);
				return;
			}
			// Get command from properties file
			String commandID = getCommandKey();
			AbstractAIFCommand taskProperties;
			// Tasks and task templates go to the same command key, and only the type of the second
			// argument differs. An exception on one item jumps to the catch, and the items after
			// it are not processed.
			for(int i=0; i<numSelected; i++)
			{
				if(selected[i] instanceof IMANComponentTask)
				{
					taskProperties =(AbstractAIFCommand)registry.newInstanceFor
						(commandID, new Object[] {parent, (IMANComponentTask)selected[i]});
					taskProperties.executeModal();
				}
				else if(selected[i] instanceof IMANComponentTaskTemplate)
				{
					taskProperties =
							(AbstractAIFCommand)registry.newInstanceFor
							(commandID, new Object[] { parent, (IMANComponentTaskTemplate)selected[i] });					  
					taskProperties.executeModal();
				}
				else
				{
					// The message does not name the rejected object and reuses the no-selection
					// title. The loop then moves on to the next item.
					MessageBox msg = new MessageBox
							( registry.getString(SELECTED_OBJECTS_IS_NOT_TASK_MSG_REG_KEY),
							  registry.getString(PERFORM_NO_SELECTION_MSG_REG_KEY+ ".TITLE"), 
							  MessageBox.WARNING);
					msg.setModal(true);
					msg.setVisible(true);
				}
			}
		}
		catch(Exception e)
		{
			MessageBox msg = new MessageBox(parent, e);
			msg.setModal(true);
			msg.setVisible(true);		
		}
	}
}
