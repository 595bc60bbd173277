/*
 * Save-as command for CAE item revisions. It builds a CAESaveAsItemRevDialog for the given
 * targets, listens to the dialog's property changes and passes the dialog to setRunnable. If no
 * dialog is available, it posts an error message worded from the registry.
 */
package com.velnerix.iman.caese.commands.saveas;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.saveas.SaveAsItemRevCommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeSupport;

public class CAESaveAsItemRevCommand extends SaveAsItemRevCommand
{
	public CAESaveAsItemRevCommand(Frame parentFrame, InterfaceAIFComponent targets[])
	{
		super(parentFrame, targets);
		Registry registry = Registry.getRegistry(this);
		AbstractAIFDialog dialog = new CAESaveAsItemRevDialog(this);
		if(dialog != null)
		{
			// The command receives the dialog's property change events.
			dialog.addPropertyChangeListener(this);
			// This command is the source for its own property change notifications.
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(dialog);
		} else
		{
			MessageBox.post(parentFrame, registry.getString("failFindSaveAsDialog"), registry.getString("error.TITLE"), MessageBox.ERROR);
		}
	}
}
