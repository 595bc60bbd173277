package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.NewMEWorkareaDialog;
import com.velnerix.cme.operations.NewMEWorkareaOperation;
import com.velnerix.iman.kernel.IMANComponent;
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
public class NewMEWorkareaCommand extends AbstractAIFCommand implements PropertyChangeListener
{
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private NewMEWorkareaDialog dlg;

    /**
     * Constructs and runs NewMEWorkareaCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param comps
     */
    public NewMEWorkareaCommand(Frame parentFrame, InterfaceAIFComponent[] comps)
    {
        super();
        // A null array is accepted. Only a null entry shows the error box.
        if (validComponents(comps, parentFrame))
        {
            dlg = new NewMEWorkareaDialog(parentFrame, comps);
            dlg.addPropertyChangeListener(this);
            setRunnable(dlg);
        }
    }

    /**
     * Constructs and runs NewMEWorkareaCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param comps
     * @param bOperation flag passed on to the dialog
     */
    public NewMEWorkareaCommand(Frame parentFrame, InterfaceAIFComponent[] comps, Boolean bOperation)
    {
        super();
        if (validComponents(comps, parentFrame))
        {
            // bOperation must not be null, because it is unboxed here.
            dlg = new NewMEWorkareaDialog(parentFrame, comps, bOperation.booleanValue());
            dlg.addPropertyChangeListener(this);
            setRunnable(dlg);
        }
    }

    
    /**
     * Returns null when no dialog exists: for the headless constructors, or when validation
     * failed.
     */
    public IMANComponent getNewworkarea()
    {
    	if (dlg!=null)
    		return dlg.getNewworkarea();
    	else
    		return null;
    }
    /**
     *  Constructs and runs NewMEWorkareaCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param session is the current iMAN session
     */
    public NewMEWorkareaCommand(Frame parentFrame, IMANSession session)
    {
        super();
        dlg = new NewMEWorkareaDialog(parentFrame,session);
        dlg.addPropertyChangeListener(this);
        setRunnable(dlg);
    }


    /**
     *  Constructs NewMEWorkareaCommand object without a dialog
     * 
     * @param session
     * @param id
     * @param name
     * @param revId
     * @param type
     * @param description
     * @param masterForm
     * @param bReleased
     */
    public NewMEWorkareaCommand(IMANSession session, String id, String name, String revId, String type, String description, IMANComponent masterForm, Boolean bReleased) {
        // Headless, with no dialog. bReleased must not be null when it is
        // unboxed for the runnable.
        Runnable runnable = new NewMEWorkareaRunnable(session, id, name, revId, type, description, masterForm, bReleased, null);
        setRunnable(runnable);
    }
    /**
     *  Constructs NewMEWorkareaCommand object without a dialog, using the session of the first component
     * 
     * @param id
     * @param name
     * @param revId
     * @param type
     * @param description
     * @param masterForm
     * @param bReleased
     * @param comps
     */
    public NewMEWorkareaCommand(String id, String name, String revId, String type, String description, IMANComponent masterForm, Boolean bReleased, InterfaceAIFComponent[] comps) {
        // comps must be non-null and non-empty. A null array passes validComponents, and comps[0]
        // is read next.
        if (validComponents(comps, null))
        {
            // The session of the first component is used for the whole operation.
            IMANSession session = (IMANSession)comps[0].getSession();
            Runnable runnable = new NewMEWorkareaRunnable(session, id, name, revId, type, description, masterForm, bReleased, comps);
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
     * Shows an error and returns false if comps holds a null entry.
     *
     * @param comps
     * @param f
	 */
	private boolean validComponents(InterfaceAIFComponent[] comps, Frame f) {
        Registry reg = Registry.getRegistry(this);
        // The comps!=null guard in the loop condition lets a null array through as valid.
        for (int i=0; comps!=null && i<comps.length; i++)
        {
            if (comps[i] == null)
            {
                MessageBox mb = new MessageBox(f, reg.getString("invalidObjects"), reg.getString("newItemError.TITLE"), MessageBox.WARNING);
            	mb.setModal(true);
            	mb.setVisible(true);
                return false;
            }
        }
        return true;
	}
  private class NewMEWorkareaRunnable implements Runnable {
    private NewMEWorkareaOperation op = null;

    public NewMEWorkareaRunnable(IMANSession  session, String id, String name, String revId, String type, String description, IMANComponent masterForm, boolean bReleased, InterfaceAIFComponent[] parents) {
        op = new NewMEWorkareaOperation(session, null, id, name, revId, type, description, masterForm, bReleased, parents, null, null);
    }
    public void run() {
        op.executeModeless();
    }
  }
}
