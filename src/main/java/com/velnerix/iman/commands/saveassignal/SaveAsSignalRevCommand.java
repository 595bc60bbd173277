/*
 * Starts the signal save-as: after the superclass handles the targets, a dialog is created from
 * the registry key saveAsSignalRevDialog with this command as its argument, and then set as the
 * runnable.
 */
package com.velnerix.iman.commands.saveassignal;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.revisesignal.SignalReviseCommand;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeSupport;

public class SaveAsSignalRevCommand extends SignalReviseCommand
{
	public SaveAsSignalRevCommand(Frame frame, InterfaceAIFComponent[] pasteTargets)
	{
		super(frame, pasteTargets);
		// When the superclass leaves targetArray null, no dialog is built.
		if(targetArray == null)
		{
			return;
		}

		Registry registry = Registry.getRegistry(this);
		AbstractAIFDialog dialog = (AbstractAIFDialog) registry.newInstanceFor("saveAsSignalRevDialog", new Object[] { this });
		// On success the command listens to the dialog's property changes; on failure an error
		// message is posted.
		if (dialog != null)
		{
			dialog.addPropertyChangeListener(this);
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(dialog);
		}
		else
		{
			MessageBox.post(frame, registry.getString("failFindDialog"), registry.getString("error.TITLE"), MessageBox.ERROR);
		}
	}
}
