package com.velnerix.iman.commands.saveasconnection;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.reviseconnection.ConnectionReviseCommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeSupport;

/**
 * SaveAsConnectionRevCommand is command class to get the operation
 * to implement the specific command request type of
 * Save As Revision Command on the selected Revision.
 * <p>
 **/
public class SaveAsConnectionRevCommand extends  ConnectionReviseCommand
{
    
	/**
     * The constructor will obtain a Dialog from the Registry properties file,
     * passing in this command. The command can
     * then be executed modally using the command's <CODE>execute</CODE>
     * method.
     * @param parentFrame The java.awt.Frame parent for dialogs.
     * @param targets The array of InterfaceAIFComponent target objects for the command.
     **/
    public SaveAsConnectionRevCommand(Frame parentFrame, InterfaceAIFComponent[] targets)
    {
        // Once the base command is set up, the dialog is built from the registry key with this
        // command as its only argument.
        super(parentFrame, targets);
        if(targetArray == null)
            return;
        
        
        // Get a new instance of the appropriate dialog from the registry.
        Registry reg = Registry.getRegistry(this);
        // The registry entry must produce an AbstractAIFDialog, or this cast throws.
        AbstractAIFDialog dialog = (AbstractAIFDialog)reg.newInstanceFor("saveAsConnectionRevDialog", new Object[] { this });

			// If the command's dialog was found...
		if ( dialog != null ) {

			// Add the command as a listener on the dialog. This way, we'll get
			// notification when the "Ok", "Apply", or "Cancel" are pressed.
			dialog.addPropertyChangeListener(this);

			// Create the PropertyChangeSupport object for this command.
			propertySupport = new PropertyChangeSupport(this);

				// Set the dialog to this command's runnable.
			setRunnable(dialog);
		} else {
			// With no dialog, an error is posted and no runnable or property support is set up.
			String msg = reg.getString("failFindDialog");
			String title = reg.getString("error.TITLE");
			MessageBox.post(parentFrame, msg, title, MessageBox.ERROR);
		}

    }

}
