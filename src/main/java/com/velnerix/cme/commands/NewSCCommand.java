/*
 * Creates a command that either shows a registry-configured dialog for a new SC or, when given a
 * name, description, type and components directly, builds a registry-configured operation instead.
 * Both paths check the target components with checkComponents and pass the command itself to the
 * object they create, which can then read its public fields. In the dialog path the command
 * listens to the dialog and relays its stop-operation event to its own listeners.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NewSCCommand extends AbstractAIFCommand implements PropertyChangeListener
{
    public PropertyChangeSupport propertySupport;
    public InterfaceAIFComponent targetArray[] = null;
    public Frame parentFrame;
    public String scName;
    public String scDesc;
    public String scType;
    public IMANSession session;
    public AbstractAIFApplication application;

    public NewSCCommand(Frame frame, AbstractAIFApplication app)
    {
        parentFrame = frame;
        application = app;
        session = (IMANSession)application.getSession();
        try
        {
            // A failed check is shown in a message box, and construction goes on with targetArray
            // still null.
            targetArray = checkComponents(application.getTargetComponents());
        }
        catch(Exception e)
        {
            MessageBox.post(frame, e);
        }
        Registry reg = Registry.getRegistry(this);
        // The registry builds the class configured under the "newSCDialog" key and passes this
        // command as the only constructor argument.
        AbstractIMANCommandDialog dlg = (AbstractIMANCommandDialog)reg.newInstanceFor("newSCDialog", new Object[] {
            this
        });
        if(dlg != null)
        {
            dlg.addPropertyChangeListener(this);
            // The support object is created only in this branch, so adding or removing listeners
            // assumes a dialog was found.
            propertySupport = new PropertyChangeSupport(this);
            setRunnable(dlg);
        } else
        {
            MessageBox.post(frame, reg.getString("failFindDialog"), reg.getString("newSCError.TITLE"), MessageBox.ERROR);
        }
    }

    /**
     * On this path parentFrame and application stay unset, and no dialog or listener support is
     * created.
     */
    public NewSCCommand(IMANSession session, String scName, String scDesc, String scType, InterfaceAIFComponent components[])
    {
        this.session = session;
        this.scName = scName;
        this.scDesc = scDesc;
        this.scType = scType;
        try
        {
            targetArray = checkComponents(components);
        }
        catch(Exception e)
        {
            MessageBox.post(e);
        }
        Registry reg = Registry.getRegistry(this);
        // The object built for "newSCOperation" gets this command as its argument, and the
        // returned instance is not kept.
        reg.newInstanceFor("newSCOperation", new Object[] {
            this
        });
    }

    public void propertyChange(PropertyChangeEvent event)
    {
        // Other property names are ignored. Null old and new values still fire, because
        // PropertyChangeSupport drops an event only when its equal values are non-null.
        if(event.getPropertyName().equals("iMAN Stop Operation"))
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
