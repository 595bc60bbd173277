package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.cme.dialogs.NewMPPCompareViewDialog;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 *  Opens the dialog for a new MPP compare view.
 */
public class NewMPPCompareViewCommand extends AbstractAIFCommand implements PropertyChangeListener
{
    private PropertyChangeSupport propertySupport;
    private NewMPPCompareViewDialog dlg;
  
    /**
     *  Constructs and runs NewMPPCompareViewCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param session is the current iMAN session
     */
    public NewMPPCompareViewCommand(Frame parentFrame, IMANSession session)
    {
        super();
        // With a null frame or session, nothing is built: no dialog, no runnable and no
        // propertySupport.
        if (parentFrame!=null && session!=null) {
            dlg = new NewMPPCompareViewDialog(parentFrame, session);
            dlg.addPropertyChangeListener(this);
            propertySupport = new PropertyChangeSupport(this);
            setRunnable(dlg);
        }
    }


    public void propertyChange(PropertyChangeEvent evt) {
      // Every dialog property change is passed on as one stop-operation event. Its null old and
      // new values always let it fire.
      propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }
    public void addPropertyChangeListener(PropertyChangeListener listener) {
      // Needs propertySupport, which exists only when both frame and session were non-null.
      propertySupport.addPropertyChangeListener(listener);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
      propertySupport.removePropertyChangeListener(listener);
    }

}
