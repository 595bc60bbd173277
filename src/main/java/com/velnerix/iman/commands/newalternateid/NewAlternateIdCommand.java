/*
 * A command that checks the application's selected components, creates the alternate id dialog
 * from the registry and sets it as the runnable. It listens to that dialog and passes
 * stop-operation events on to its own listeners. checkComponents also sets actionName: empty for
 * one item or revision, NEW_ALIAS for several, and getCommandName returns it. If the selection is
 * rejected or no dialog can be created, no runnable is set.
 */
package com.velnerix.iman.commands.newalternateid;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NewAlternateIdCommand extends AbstractAIFCommand implements PropertyChangeListener
{
    public IMANSession session;
	public AbstractAIFApplication application;
	public Frame parentFrame;
	/**
	 * Set by checkComponents, empty for a single selection and NEW_ALIAS for several, and returned
	 * by getCommandName.
	 */
	private String actionName = "";
	public InterfaceAIFComponent[] targetArray = null;
    public String context;
	public String type;
    public String id;
    public String rev;
    public String name;
    public String desc;
	/**
	 * Holds the listeners that propertyChange forwards stop events to.
	 */
	public PropertyChangeSupport	propertySupport = new PropertyChangeSupport(this);
	//actions
	public static final String	NEW_ALT			= "NewAlternateId";	//$NON-NLS-1$
    public static final String	NEW_ALIAS			= "NewAliasId";

	/**
	 * NewAlternateIdCommand constructor
	 */
	public NewAlternateIdCommand(Frame parentFrame, AbstractAIFApplication application)
	{
		this.parentFrame = parentFrame;
		this.application = application;
		this.session = (IMANSession) this.application.getSession();
		
		try
		{
			// On failure the error is posted and targetArray stays null. The constructor then
			// returns with no runnable.
			targetArray = checkComponents(this.application.getTargetComponents());
		}
		catch (Exception exception)
		{
			MessageBox.post(parentFrame, exception);
		}

		// Null means the selection was rejected or the check threw, so the constructor ends
		// without a dialog.
		if (targetArray == null)
		{
			return;
		}

		Registry registry = Registry.getRegistry(this);
        //get the dialog
        AbstractAIFDialog dialog = (AbstractAIFDialog)registry.newInstanceFor("newAlternateIdDialog", new Object[]{ this });
		if (dialog != null)
		{
			// Listening to the dialog lets propertyChange pass its stop events on.
			dialog.addPropertyChangeListener(this);
			// propertySupport is created again once a dialog was created; the add and remove
			// listener methods use it.
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(dialog);
		}
		else
		{
			MessageBox.post(parentFrame, registry.getString("failFindDialog"), registry.getString("error.TITLE"), MessageBox.ERROR);
		}
	} //end constructor

	/**
	 * check input
	 */
	public InterfaceAIFComponent[] checkComponents(InterfaceAIFComponent[] targetArray) throws Exception
	{
		Registry registry = Registry.getRegistry(this);
		if(targetArray != null && targetArray.length != 0)
		{
			// A single item or revision goes into a new one-element array and leaves actionName
			// empty.
			if(targetArray.length == 1 && ( targetArray[0] instanceof IMANComponentItemRevision || targetArray[0] instanceof IMANComponentItem))
			{
				actionName = "";
				
				return new InterfaceAIFComponent[] { targetArray[0] };
			}
			else 
			{
				// Every entry must be an item or a revision, and the first one that is not posts a
				// warning and rejects the whole selection. Example: a single component of another
				// type also ends up here, because the single-entry test above did not match.
				for(int i = 0; i < targetArray.length; i++)
	    		{
					if(!(targetArray[i] instanceof IMANComponentItemRevision) && !(targetArray[i] instanceof IMANComponentItem))
	    			{
	    				MessageBox.post(parentFrame, registry.getString("invalidSelection.MSG"), 
	    							registry.getString("error.TITLE"), MessageBox.WARNING);
	    				return null;
	    			}
	    		}
				// Several valid components select the alias action, and the array is returned as
				// it was given.
				actionName = NEW_ALIAS;
				return targetArray;
			}
		}
		else
		{
			// A null or empty selection posts a warning and returns null.
			MessageBox.post(parentFrame, registry.getString("noObjectsSelected"), registry.getString("error.TITLE"), MessageBox.WARNING);
			return null;
	    }
	} //end checkComponents

	/*
	 * (non-Javadoc)
	 *
	 * @see com.velnerix.aif.AbstractAIFCommand#getCommandName()
	 */
	public String getCommandName()
	{
		return actionName;
	}
   
	/**
	 * Forwards the stop operation event to this command's listeners.
	 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt)
    {

        // Only the stop-operation event is passed on, with null old and new values, which
        // PropertyChangeSupport still fires.
        if (evt.getPropertyName().equals("iMAN Stop Operation"))
        {
            this.propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
        }
	}

    /**
     * Adds the PropertyChangeListener to the listener List
     * @param listener PropertyChangeListener
     * @see java.beans.PropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        // Listeners are added to whichever PropertyChangeSupport the field holds at the time of
        // the call.
        this.propertySupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes the PropertyChangeListener from the listener List
     * @see #addPropertyChangeListener(PropertyChangeListener)
     * @param listener PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        this.propertySupport.removePropertyChangeListener(listener);
    }

    
} //end class
