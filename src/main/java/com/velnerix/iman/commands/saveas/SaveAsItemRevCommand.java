/*
 * Builds the item-revision save-as dialog from the registry key saveAsItemRevDialog, passing
 * itself as the dialog's only argument, and listens to that dialog's property changes.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.revise.ReviseCommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeSupport;

/**	
 * The command that runs save as item revision dialog.
 */

public class SaveAsItemRevCommand extends ReviseCommand
{
	public SaveAsItemRevCommand ( Frame frame, InterfaceAIFComponent[] components )
	{
		super(frame,components);
		// When the parent constructor leaves targetArray null, no dialog is created and no
		// runnable is set.
		if (targetArray == null)
			return;
		Registry r = Registry.getRegistry(this);
		AbstractAIFDialog dialog = (AbstractAIFDialog)r.newInstanceFor("saveAsItemRevDialog",new Object[] {this});
		
		if (dialog != null)
		{
			dialog.addPropertyChangeListener(this);
			// A fresh PropertyChangeSupport with this command as source is installed only when a
			// dialog exists; a failed lookup posts an error instead.
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(dialog);
		}
		else 
		{
			MessageBox.post(frame,
				r.getString("failFindDialog"),
				r.getString("error.TITLE"),
				MessageBox.ERROR);
		}
	}					
}
