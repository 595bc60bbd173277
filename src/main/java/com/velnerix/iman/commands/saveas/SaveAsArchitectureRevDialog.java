package com.velnerix.iman.commands.saveas;

import com.velnerix.iman.commands.revise.ReviseArchitectureDialog;
import com.velnerix.util.Registry;

/**
 * Revise dialog reused for the architecture save-as command.
 */
public class SaveAsArchitectureRevDialog extends ReviseArchitectureDialog
{
	/**
	 * Architecture revision dialog constructor
	 */
	public SaveAsArchitectureRevDialog(SaveAsArchitectureRevCommand command)
	{
		super(command);
	}
	
	public SaveAsArchitectureRevDialog(SaveAsArchitectureRevCommand command, Boolean showCmdHistory)
	{
	 super(command, showCmdHistory);   
	}

	
	
    /**
     * This method calls the operation associated with the Command
     */
	
	public void startCommandOperation()
	    {
	        // The registry entry must produce a SaveAsArchitectureRevOperation, or this cast
	        // fails.
	        operation = (SaveAsArchitectureRevOperation) Registry.getRegistry(this).newInstanceFor("newSaveAsArchitectureRevOperation", new Object[] {
	          this
	        });

	        // Listeners are added before queueing so the dialog receives the operation's events
	        // from its start.
	        operation.addOperationListener( this);
	        operation.addPropertyChangeListener( this);
	        session.queueOperation(operation);
   }
	
	
	
	/**
	 * This function made to get the Generic component id. 
	 */
	public String getGenericComponentId(){
		    // The dialog panel must be a SaveAsArchitectureRevPanel for this cast to succeed.
		    return ((SaveAsArchitectureRevPanel)getDialogPanel()).saveAsArchInfoPanel.getComponentID();
	}
	
	
}
