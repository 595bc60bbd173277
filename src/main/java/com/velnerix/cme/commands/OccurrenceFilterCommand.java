/*
 * Sets an occurrence filter dialog, built for the given frame and BOP tree table, as the command's
 * runnable. Any property change from that dialog is passed on to the command's own listeners as a
 * stop-operation event.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.common.BOPTreeTable;
import com.velnerix.cme.dialogs.OccurrenceFilterDialog;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class OccurrenceFilterCommand extends AbstractAIFCommand
    implements PropertyChangeListener
{
    private OccurrenceFilterDialog dlg;
    private PropertyChangeSupport propertySupport;

    public OccurrenceFilterCommand(Frame frame, BOPTreeTable treeTable)
    {
        dlg = new OccurrenceFilterDialog(frame, treeTable);
        dlg.addPropertyChangeListener(this);
        // Listeners added to the command register here, not on the dialog.
        propertySupport = new PropertyChangeSupport(this);
        setRunnable(dlg);
    }

    /**
     * Each event from the dialog, whatever its name, becomes a stop-operation event with null old
     * and new values, which PropertyChangeSupport still fires.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        propertySupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        propertySupport.removePropertyChangeListener(l);
    }
}
