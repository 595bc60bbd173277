/*
 * Builds the new-item dialog from the MRM registry, runs it through the base command, and relays
 * every property change from that dialog to this command's own listeners as a stop-operation
 * event.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * MRMNewItemCommand is used to create a new item (with an ICO assignment)
 */

public class MRMNewItemCommand extends AbstractAIFCommand
    implements PropertyChangeListener
{
    protected Registry            m_mrmReg;
    protected AbstractAIFApplication    m_app;
    /**
     * Holds the listeners that receive the relayed stop events; this command is their event
     * source.
     */
    protected PropertyChangeSupport     m_propertySupport;

    /**
     * Constructs a default MRMNewItemCommand.
     *
     * @param  app  The MRM application component.
     */
    public MRMNewItemCommand(AbstractAIFApplication app)
    {
        m_app    = app;
        m_mrmReg = Registry.getRegistry( "com.velnerix.cme.mrm.mrm" );
        m_propertySupport = new PropertyChangeSupport(this);
    }

    /**
     * Executes the component.
     */
    protected void executeCommand() throws Exception
    {
        AIFDesktop desktop = null;
        AbstractAIFSession session = m_app.getSession();

        // Requires a UI application; a non-UI AbstractAIFApplication makes this cast throw.
        desktop = ((AbstractAIFUIApplication)m_app).getDesktop();

        // The dialog class comes from the "newMRMDialog" key and is built with the desktop, the
        // session and a null third argument.
        AbstractAIFDialog dialog =
            (AbstractAIFDialog) m_mrmReg.newInstanceFor(
                    "newMRMDialog", new Object [] { desktop, session, null}
            );

        // If the registry yields no dialog, the command does nothing.
        if (dialog != null)
        {
            // Registered before the dialog runs, so its first event already reaches
            // propertyChange.
            dialog.addPropertyChangeListener(this);

            setRunnable(dialog);

            // The base command runs the runnable set just above, which is the dialog.
            super.executeCommand();
        }

    }

    // PropertyChangeListener method.
    // Informs the registered listeners that the operation should stop.

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Every event is relayed regardless of its name; with both values null
        // PropertyChangeSupport still fires, so each dialog event produces one stop event.
        m_propertySupport.firePropertyChange("iMAN Stop Operation",
                                             null,
                                             null);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
         m_propertySupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
         m_propertySupport.removePropertyChangeListener(l);
    }
}
