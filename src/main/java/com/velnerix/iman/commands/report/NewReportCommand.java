/*
 * Creates a NewReportDialog, either for a session or for a set of target components, registers
 * itself as the dialog's property listener and sets the dialog as the command's runnable. The only
 * event it passes on is "iMAN Stop Operation", which it fires again to its own listeners.
 */
package com.velnerix.iman.commands.report;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/***About NewReportCommand
	
	This command presents a dialog on the screen which allows the user to
	make various type selections for the report made to be created.
*********************************************************************/
public class NewReportCommand extends AbstractAIFCommand implements PropertyChangeListener
{
	private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
	private InterfaceAIFComponent[] targetArray;

	public NewReportCommand(Frame frame, IMANSession session)
	{
		NewReportDialog dialog = new NewReportDialog(frame, session);
		dialog.addPropertyChangeListener(this);

		propertySupport = new PropertyChangeSupport(this);
		setRunnable(dialog);
	}

	public NewReportCommand(Frame frame, InterfaceAIFComponent[] targets)
	{
		try
		{
			// Targets are filtered by checkComponents first; if that throws, the error is shown to
			// the user and targetArray stays null.
			targetArray = checkComponents(targets);
		}
		catch (Exception e)
		{
			MessageBox.post(frame, e);
		}

		// With no usable targets, no dialog is made.
		if ((targetArray == null) || (targetArray.length == 0)) return;

		NewReportDialog dialog = new NewReportDialog(frame, targetArray);
		dialog.addPropertyChangeListener(this);

		propertySupport = new PropertyChangeSupport(this);
		setRunnable(dialog);
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		String property = e.getPropertyName();
		if (property.equals("iMAN Stop Operation"))
		{
			// Old and new values are both null, which PropertyChangeSupport still fires, since it
			// drops only equal non-null values.
			propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}
}
