package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.NewMEActivityDialog;
import com.velnerix.cme.operations.NewMEActivityOperation;
import com.velnerix.iman.kernel.IMANComponent;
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
public class NewMEActivityCommand extends AbstractAIFCommand implements PropertyChangeListener
{
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    /**
     * Kept so that getNewActivity can ask the dialog for its result after the run.
     */
    private NewMEActivityDialog dlg;

    /**
     * Constructs and runs NewMEActivityCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param target
     */
    public NewMEActivityCommand(Frame parentFrame, InterfaceAIFComponent target)
    {
        super();
        // A null target shows the "invalidObjects" box and leaves the command without a runnable.
        target = checkComponent(target, parentFrame);
        if (target != null)
        {
            dlg = new NewMEActivityDialog(parentFrame, target);
            dlg.addPropertyChangeListener(this);
            setRunnable(dlg);
        }
    }

    /**
     *  Constructs and runs NewMEActivityCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param target
     */
    public NewMEActivityCommand(Frame parentFrame, InterfaceAIFComponent[] target) {
        super();
        // Only the first component is used. target must be non-null and non-empty, because
        // target[0] is read before any check.
        InterfaceAIFComponent tmpComp = checkComponent(target[0], parentFrame);
        if (tmpComp != null)
        {
            dlg = new NewMEActivityDialog(parentFrame, tmpComp);
            dlg.addPropertyChangeListener(this);
            setRunnable(dlg);
        }
    }


    /**
     * Constructs and runs NewMEActivityCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param target    the target iMAN object
     */
    public NewMEActivityCommand(Frame parentFrame, IMANComponentItemRevision target)
    {
        super();
        // The target is not checked before the dialog is built.
        dlg = new NewMEActivityDialog(parentFrame, target);
        dlg.addPropertyChangeListener(this);
        setRunnable(dlg);
    }
    
    /**
     * Returns null when no dialog exists: for the headless constructors, or when the target check
     * failed.
     */
    public IMANComponent getNewActivity()
    {
    	if (dlg!=null)
    		return dlg.getNewActivity();
    	else
    		return null;
    }
    /**
     *  Constructs and runs NewMEActivityCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param session is the current iMAN session
     */
    public NewMEActivityCommand(Frame parentFrame, IMANSession session)
    {
        super();
        dlg = new NewMEActivityDialog(parentFrame,session);
        dlg.addPropertyChangeListener(this);
        setRunnable(dlg);
    }


    /**
     *  Constructs NewMEActivityCommand object without a dialog
     * 
     * @param session
     * @param id
     * @param name
     * @param revId
     * @param duration
     */
    public NewMEActivityCommand(IMANSession session, String id, String name, String revId, double duration) {
        // Headless, with a null parent. No dialog is created.
        Runnable runnable = new NewMEActivityRunnable(session, id, name, revId, duration, null);
        setRunnable(runnable);
    }
    /**
     *  Constructs NewMEActivityCommand object without a dialog, using the session of the target
     * 
     * @param id
     * @param name
     * @param revId
     * @param duration
     * @param target
     */
    public NewMEActivityCommand(String id, String name, String revId, double duration, InterfaceAIFComponent target) {
        target = checkComponent(target, null);
        if (target != null)
        {
            // The session is taken from the target and cast to IMANSession.
            IMANSession session = (IMANSession)target.getSession();
            Runnable runnable = new NewMEActivityRunnable(session, id, name, revId, duration, target);
            setRunnable(runnable);
        }
    }
    public void propertyChange(PropertyChangeEvent evt) {
      propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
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
