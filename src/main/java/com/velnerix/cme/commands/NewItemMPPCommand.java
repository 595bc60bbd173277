package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.NewItemMPPDialog;
import com.velnerix.cme.operations.NewItemMPPOperation;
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
public class NewItemMPPCommand extends AbstractAIFCommand implements PropertyChangeListener
{
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    /**
     * Constructs and runs NewItemMPPCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param target
     */
    public NewItemMPPCommand(Frame parentFrame, AIFComponentContext[] target)
    {
        super();
        // checkComponents shows a modal error and returns null for a null array or a null entry.
        // In that case no runnable is set.
        target = checkComponents(target, parentFrame);
        if (target != null)
        {
            NewItemMPPDialog disp = new NewItemMPPDialog(parentFrame, target, null);
            // Every property change from the dialog, whatever its name, is passed on by
            // propertyChange as one stop-operation event.
            disp.addPropertyChangeListener(this);
            setRunnable(disp);
        }
    }

    /**
     *  Constructs and runs NewItemMPPCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param target
     */
    public NewItemMPPCommand(Frame parentFrame, InterfaceAIFComponent[] target) {
        super();

        // A null or empty array leaves contexts null, so the user sees "noObjectsSelected". For
        // example, a length-0 array gives the same message as a null one.
        AIFComponentContext[] contexts = checkComponents(target, parentFrame);
        if (contexts != null)
        {
            NewItemMPPDialog disp = new NewItemMPPDialog(parentFrame, contexts, null);
            disp.addPropertyChangeListener(this);
            setRunnable(disp);
        }
    }


    /**
     *  Constructs and runs NewItemMPPCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param target
     * @param released - indicates if a released revision is being made
     */
    public NewItemMPPCommand(Frame parentFrame, InterfaceAIFComponent[] target, Boolean released) {
        super();
        AIFComponentContext[] contexts = checkComponents(target, parentFrame);
        if (contexts != null)
        {
            // released must not be null, because it is unboxed here.
            NewItemMPPDialog disp = new NewItemMPPDialog(parentFrame, contexts, released.booleanValue(), null);
            disp.addPropertyChangeListener(this);
            setRunnable(disp);
        }
    }


    /**
     *  Constructs and runs NewItemMPPCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param session is the current iMAN session
     */
    public NewItemMPPCommand(Frame parentFrame, IMANSession session)
    {
        super();
        // The session is not checked. The dialog is built even when session is null.
        NewItemMPPDialog disp = new NewItemMPPDialog(parentFrame,session,null);
        disp.addPropertyChangeListener(this);
        setRunnable(disp);
    }


    /**
     * Constructs and runs NewItemMPPCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param target    the target iMAN object
     * @param context   the context for the new object (relative to the target)
     */
    public NewItemMPPCommand(Frame parentFrame, 
                          AIFComponentContext[] target, 
                          AIFComponentContext  context)
    {
        super();
        target = checkComponents(target, parentFrame);
        if (target != null)
        {
            NewItemMPPDialog disp = new NewItemMPPDialog(parentFrame, target, context);
            disp.addPropertyChangeListener(this);
            setRunnable(disp);
        }
    }


    /**
     *  Constructs and runs NewItemMPPCommand object
     *
     * @param parentFrame is the Frame that will serve as parent of dialog box
     * @param session is the current iMAN session
     * @param context   the context for the new object (relative to the target)
     */
    public NewItemMPPCommand(Frame parentFrame, IMANSession session, AIFComponentContext context)
    {
        super();
        NewItemMPPDialog disp = new NewItemMPPDialog(parentFrame, session, context);
        disp.addPropertyChangeListener(this);
        setRunnable(disp);
    }

    /**
     *  Constructs NewItemMPPCommand object without a dialog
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
    public NewItemMPPCommand(IMANSession session, String id, String name, String revId, String type, String description, IMANComponent masterForm, Boolean bReleased) {
        // Headless, with no dialog. bReleased is unboxed when passed to the
        // runnable, so it must not be null. No targets are passed.
        Runnable runnable = new NewItemRunnable(session, id, name, revId, type, description, masterForm, bReleased, null);
        setRunnable(runnable);
    }
    /**
     *  Constructs NewItemMPPCommand object without a dialog, using the session of the first target
     * 
     * @param id
     * @param name
     * @param revId
     * @param type
     * @param description
     * @param masterForm
     * @param bReleased
     * @param targets
     */
    public NewItemMPPCommand(String id, String name, String revId, String type, String description, IMANComponent masterForm, Boolean bReleased, AIFComponentContext[] targets) {
        // A null frame is given as the parent of any error box.
        targets = checkComponents(targets, null);
        if (targets != null && targets.length > 0)
        {
            // targets must hold at least one entry. An empty array sets no runnable, and the
            // session of targets[0] is used for the whole operation.
            IMANSession session = (IMANSession)targets[0].getComponent().getSession();
            Runnable runnable = new NewItemRunnable(session, id, name, revId, type, description, masterForm, bReleased, targets);
            setRunnable(runnable);
        }
    }
    public void propertyChange(PropertyChangeEvent evt) {
      // Both values are null, so PropertyChangeSupport always fires this event. It only suppresses
      // events whose old and new values are equal and non-null.
      propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }
    public void addPropertyChangeListener(PropertyChangeListener listener) {
      propertySupport.addPropertyChangeListener(listener);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
      propertySupport.removePropertyChangeListener(listener);
    }

	/**
     * Shows an error and returns null if targets is null or holds a null entry.
     *
     * @param targets
     * @param f
	 */
	private AIFComponentContext[] checkComponents(AIFComponentContext[] targets, Frame f) {
        // The message texts and titles come from the registry for this class.
        Registry reg = Registry.getRegistry(this);
        if (targets == null)
        {
            MessageBox mb = new MessageBox(f, reg.getString("noObjectsSelected"), reg.getString("newItemError.TITLE"), MessageBox.WARNING);
        	// The modal box blocks until the user dismisses it, and only then is null returned.
        	mb.setModal(true);
        	mb.setVisible(true);
            return null;
        } else {
            // An empty array passes this loop and is returned unchanged.
            for (int i=0; i<targets.length; i++)
            {
                if (targets[i] == null)
                {
                    MessageBox mb = new MessageBox(f, reg.getString("invalidObjects"), reg.getString("newItemError.TITLE"), MessageBox.WARNING);
                	mb.setModal(true);
                	mb.setVisible(true);
                    return null;
                }
            }
        }
        return targets;
	}
	/**
     * Wraps the components in contexts and checks them.
     *
     * @param comps
     * @param f
	 */
	private AIFComponentContext[] checkComponents(InterfaceAIFComponent[] comps, Frame f) {
        // Stays null for a null or zero-length array, so the check below reports
        // "noObjectsSelected" rather than "invalidObjects".
        AIFComponentContext[] targets=null;
        if (comps != null && comps.length > 0)
        {
            targets = new AIFComponentContext[comps.length];
            for (int i=0; i<comps.length; i++)
                targets[i] = new AIFComponentContext(null, comps[i], null);
        } 
        return checkComponents(targets, f);
	}


  /**
   * Builds the operation once, at construction. Each run call executes that same instance.
   */
  private class NewItemRunnable implements Runnable {
    private NewItemMPPOperation op = null;

    /**
     * bReleased is primitive here. The Boolean from the command constructors is unboxed on the
     * call.
     */
    public NewItemRunnable(IMANSession  session, String id, String name, String revId, String type, String description, IMANComponent masterForm, boolean bReleased, AIFComponentContext[] targets) {
        op = new NewItemMPPOperation(session, null, id, name, revId, type, description, masterForm, bReleased, targets, null, null);
    }
    public void run() {
        op.executeModeless();
    }
  }

}
