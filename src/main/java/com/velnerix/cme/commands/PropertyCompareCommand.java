/*
 * Turns a property comparison dialog into a command. The constructor builds the dialog, registers
 * the command as its listener and sets the dialog as the command's runnable. Any property change
 * from the dialog is passed on to this command's listeners as one "iMAN Stop Operation" event,
 * dropping the original event's name and values.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.dialogs.PropertyCompareDialog;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class PropertyCompareCommand extends AbstractAIFCommand implements PropertyChangeListener 
{
	
	private PropertyChangeSupport propertySupport;
	private PropertyCompareDialog dlg;
	
	public PropertyCompareCommand(Frame frame, AbstractAIFApplication abstractaifapplication)
    {
		dlg = new PropertyCompareDialog(frame, abstractaifapplication);
        propertySupport = new java.beans.PropertyChangeSupport(this);
        dlg.addPropertyChangeListener(this);
        setRunnable(dlg);
    }
	
	public void propertyChange(PropertyChangeEvent e)
    {
        // Old and new values are both null, so PropertyChangeSupport does not treat the event as
        // unchanged and drop it; every change reported by the dialog reaches the listeners.
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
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
