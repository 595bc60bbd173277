package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.NewMEActivityDialog;
import com.velnerix.cme.operations.NewMEActivityOperation;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 *  Used when called to get user input to create a new iMAN object. (The user
 *  chooses the object type and inputs new object attribute values.)
 */
public class NewPADMEActivityCommand extends AbstractAIFCommand implements PropertyChangeListener
{
    private PropertyChangeSupport propertySupport;
    private IMANComponentItemRevision targetItem;

    private NewMEActivityDialog dlg;


    /**
     *  Constructs and runs NewPADMEActivityCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param target
     */
    public NewPADMEActivityCommand(Frame parentFrame, InterfaceAIFComponent target)
    {
        super();
        target = checkComponent(target, parentFrame);
        if (target != null)
        {
            // The same dialog as NewMEActivityCommand uses, with an extra true argument.
            dlg = new NewMEActivityDialog(parentFrame, target, true);
            dlg.addPropertyChangeListener(this);
            propertySupport = new PropertyChangeSupport(this);
            setRunnable(dlg);
        }
    }


    /**
     *  Constructs and runs NewPADMEActivityCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param session is the current iMAN session
     */
    public NewPADMEActivityCommand(Frame parentFrame, IMANSession session)
    {
        super();
        // Takes the same extra true argument as the target-based constructor.
        dlg = new NewMEActivityDialog(parentFrame, session, true);
        dlg.addPropertyChangeListener(this);
        propertySupport = new PropertyChangeSupport(this);
        setRunnable(dlg);
    }


    public void propertyChange(PropertyChangeEvent evt) {
      // The event name differs from the "iMAN Stop Operation" used by the other commands.
      // Listeners that filter by name must match this string.
      propertySupport.firePropertyChange("Teamcenter Stop Operation", null, null);
    }
    public void addPropertyChangeListener(PropertyChangeListener listener) {
      propertySupport.addPropertyChangeListener(listener);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
      propertySupport.removePropertyChangeListener(listener);
    }

	/**
     * Shows an error and returns null if target is null.
     *
     * @param target
     * @param f
	 */
	private InterfaceAIFComponent checkComponent(InterfaceAIFComponent target, Frame f) {
        Registry reg = Registry.getRegistry(this);
        // A null target shows the "invalidObjects" box, and the constructor then sets no runnable.
        if (target == null)
        {
            MessageBox mb = new MessageBox(f, reg.getString("invalidObjects"), reg.getString("newItemError.TITLE"), MessageBox.WARNING);
        	mb.setModal(true);
        	mb.setVisible(true);
            return null;
        }
        return target;
	}


  private class NewMEActivityRunnable implements Runnable {
    private NewMEActivityOperation op = null;

    public NewMEActivityRunnable(IMANSession  session, String id, String name, String revId, double duration, InterfaceAIFComponent parent) {
        op = new NewMEActivityOperation(session, null, id, name, revId, 0.0, duration, null, null, null, parent);
    }
    public void run() {
        op.executeModeless();
    }
  }

}
