package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.NewMEProcessDialog;
import com.velnerix.cme.operations.NewMEProcessOperation;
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
public class NewMEProcessCommand extends AbstractAIFCommand implements PropertyChangeListener
{
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private NewMEProcessDialog dlg;
    /**
     * Set only by the constructors that take bOperation as their last argument, and false
     * otherwise. NewMEProcessRunnable reads it when it is built.
     */
    private boolean itsAnOperation = false;
    /**
     * Constructs and runs NewMEProcessCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param comps
     */
    public NewMEProcessCommand(Frame parentFrame, InterfaceAIFComponent[] comps)
    {
        super();
        // A null array passes validComponents, because the loop guard skips it. Only a null entry
        // fails.
        if (validComponents(comps, parentFrame))
        {
            dlg = new NewMEProcessDialog(parentFrame, comps);
            dlg.addPropertyChangeListener(this);
            setRunnable(dlg);
        }
    }

    /**
     * Constructs and runs NewMEProcessCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param bOperation is true if an operation is to be created; false for a work unit
     * @param comps
     */
    public NewMEProcessCommand(Frame parentFrame, Boolean bOperation, InterfaceAIFComponent[] comps)
    {
        super();
        if (validComponents(comps, parentFrame))
        {
            // Unlike the constructor with bOperation last, this one does not store the flag in
            // itsAnOperation. bOperation must not be null.
            dlg = new NewMEProcessDialog(parentFrame, bOperation.booleanValue(), comps);
            dlg.addPropertyChangeListener(this);
            setRunnable(dlg);
        }
    }

    /**
     * Constructs and runs NewMEProcessCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param comps
     * @param bOperation is true if the new object is to be an operation; false for a work unit
     */
    public NewMEProcessCommand(Frame parentFrame, InterfaceAIFComponent[] comps, Boolean bOperation)
    {
        super();
        if (validComponents(comps, parentFrame))
        {
            // Stored so that the field and the dialog agree. bOperation must not be null.
            itsAnOperation = bOperation.booleanValue();
            dlg = new NewMEProcessDialog(parentFrame, comps, itsAnOperation);
            dlg.addPropertyChangeListener(this);
            setRunnable(dlg);
        }
    }


    /**
     * Constructs and runs NewMEProcessCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param target    the target iMAN object
     */
    public NewMEProcessCommand(Frame parentFrame, IMANComponentItemRevision target)
    {
        super();
        dlg = new NewMEProcessDialog(parentFrame, target);
        dlg.addPropertyChangeListener(this);
        setRunnable(dlg);
    }
    
    /**
     * Returns null when no dialog exists: for the headless constructor, or when validation failed.
     */
    public IMANComponent getNewProcess()
    {
    	if (dlg!=null)
    		return dlg.getNewProcess();
    	else
    		return null;
    }
    /**
     *  Constructs and runs NewMEProcessCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param session is the current iMAN session
     */
    public NewMEProcessCommand(Frame parentFrame, IMANSession session)
    {
        super();
        dlg = new NewMEProcessDialog(parentFrame,session);
        dlg.addPropertyChangeListener(this);
        setRunnable(dlg);
    }


    /**
     *  Constructs and runs NewMEProcessCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param session is the current iMAN session
     * @param bOperation is true if the new object is to be an operation; false for a work unit
     */
    public NewMEProcessCommand(Frame parentFrame, IMANSession  session, Boolean bOperation)
    {
        super();
        // bOperation must not be null, because it is unboxed here.
        itsAnOperation = bOperation.booleanValue();
        dlg = new NewMEProcessDialog(parentFrame,session, itsAnOperation);
        dlg.addPropertyChangeListener(this);
        setRunnable(dlg);
    }


    /**
     *  Constructs NewMEProcessCommand object without a dialog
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
    public NewMEProcessCommand(IMANSession session, String id, String name, String revId, String type, String description, IMANComponent masterForm, Boolean bReleased) {
        // itsAnOperation is still false at this point, so the runnable passes true as the first
        // flag.
        Runnable runnable = new NewMEProcessRunnable(session, id, name, revId, type, description, masterForm, bReleased, null);
        setRunnable(runnable);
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
  private class NewMEProcessRunnable implements Runnable {
    private NewMEProcessOperation op = null;

    public NewMEProcessRunnable(IMANSession  session, String id, String name, String revId, String type, String description, IMANComponent masterForm, boolean bReleased, InterfaceAIFComponent[] parents) {
        // Passes the inverse of itsAnOperation. For example, false gives true and true gives
        // false.
        op = new NewMEProcessOperation(session, !itsAnOperation, null, id, name, revId, type, description, masterForm, bReleased, parents, null, null);
    }
    public void run() {
        op.executeModeless();
    }
  }

}
