package com.velnerix.iman.commands.revisesignal;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
* Command that revises a selected item revision, either through
* a dialog or directly through the revise operation.
*/
public class SignalReviseCommand extends AbstractAIFCommand implements PropertyChangeListener
{
	public PropertyChangeSupport propertySupport;
	public IMANSession session;
	public AbstractAIFApplication application;
	public Frame parentFrame;

	//Array to hold the target of the operation
	public InterfaceAIFComponent[] targetArray = null;

	//Item information used by the revise operation
	public String itemName;
	public String itemId;
	public String itemRevId;
	public String itemDesc;
	public String itemType;
	
	//This is the BOMLine indicated by the user as revise location
	public IMANComponentBOMLine bomLineComp=null;	

    private String actionName="ReviseSignalRev";
	/**
	 * Constructor.
	 *
	 * @param   parentFrame the parent frame for the dialog box
	 * @param   application the main application
	 */
	public SignalReviseCommand(Frame parentFrame, AbstractAIFApplication application)
	{
		this.parentFrame = parentFrame;
		this.application = application;
		// The session is taken from the application before the targets are checked.
		session = (IMANSession)this.application.getSession();

		try
		{
			targetArray = checkComponents(this.application.getTargetComponents());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MessageBox.post(parentFrame, e);
		}

		// checkComponents has already posted the reason. No dialog is created and propertySupport
		// stays null.
		if(targetArray == null)
		{
			return;
		}
		//Instantiate the dialog box
		
		Registry registry = Registry.getRegistry(this);
		AbstractAIFDialog dialog;
        if(actionName.equals("ReviseSignalRev"))
        {
		    // The dialog reads parentFrame, session, targetArray and bomLineComp from this command
		    // during construction, so these must be set before this call.
		    dialog =(AbstractAIFDialog)registry.newInstanceFor("reviseDialog", new Object[] {this} );
        }
        else
        if(actionName.equals("ReviseGDELine"))
        {
		    dialog =(AbstractAIFDialog)registry.newInstanceFor("reviseGDEDialog", new Object[] {this} );
        }
        else
		{
		    dialog =(AbstractAIFDialog)registry.newInstanceFor("reviseIdDialog", new Object[] {this} );
		}
		if( dialog != null )
		{
			dialog.addPropertyChangeListener(this);
			// propertySupport exists only once a dialog was created. Adding or removing listeners,
			// or forwarding the stop event, requires that.
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(dialog);
		}
		else
		{
			MessageBox.post(parentFrame, registry.getString("failFindDialog"), registry.getString("error.TITLE"), MessageBox.ERROR);
		}
	}


	/**
	 * Constructor.
	 *
	 * @param   parentFrame the parent frame
	 * @param   targetArray the components to revise
	 */
	public SignalReviseCommand(Frame parentFrame,	InterfaceAIFComponent[] targetArray)
	{
		this.parentFrame = parentFrame;
		
		try
		{
			this.targetArray = checkComponents(targetArray);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MessageBox.post(parentFrame, e);
		}
		if(this.targetArray == null)
		{
			return;
		}

		// Safe to index because a non-null result from checkComponents holds exactly one item
		// revision.
		session = (IMANSession)(this.targetArray[0]).getSession();
	}
    

    public SignalReviseCommand( Frame targetFrame, InterfaceAIFComponent[] targetArray, Boolean closeOnFinish )
    {
        this( targetFrame, targetArray );
        if(this.targetArray == null)
        {
            return;
        }
        
        Registry registry = Registry.getRegistry(this);
		AbstractAIFDialog dialog;
        if(actionName.equals("ReviseSignalRev"))
        {
            // Only the reviseDialog key receives closeOnFinish. The other keys get the command
            // alone.
            dialog =(AbstractAIFDialog)registry.newInstanceFor("reviseDialog", new Object[] {this, closeOnFinish} );
        }
        else
        if(actionName.equals("ReviseGDELine"))
        {
		    dialog =(AbstractAIFDialog)registry.newInstanceFor("reviseGDEDialog", new Object[] {this} );
        }
        else
        {
		    dialog =(AbstractAIFDialog)registry.newInstanceFor("reviseIdDialog", new Object[] {this} );
		}
		if( dialog != null )
		{
			dialog.addPropertyChangeListener(this);
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(dialog);
		}
		else
		{
			MessageBox.post(targetFrame, registry.getString("failFindDialog"), registry.getString("error.TITLE"), MessageBox.ERROR);
		}
    }    

	/**
	 * Constructor that starts the revise operation directly.
	 *
	 * @param   session the session
	 * @param   name the item name
	 * @param   id the item id
	 * @param   revId the revision id
	 * @param   desc the item description
	 * @param   type the item type
	 * @param   targetArray the components to revise
	 */
	public SignalReviseCommand(IMANSession session, String name, String id, String revId, String desc, String type, InterfaceAIFComponent[] targetArray)
	{		
            // All item fields are set before the targets are checked and the operation is created
            // from this command. No dialog is shown on this path.
            this.session = session;
		this.itemName = name;
		this.itemId = id;
		this.itemRevId = revId;
		this.itemDesc = desc;
		this.itemType = type;

		try
		{
			this.targetArray = checkComponents(targetArray);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MessageBox.post(e);
		}
		
		
		if(this.targetArray != null)
		{
			Registry registry = Registry.getRegistry(this);
			registry.newInstanceFor("reviseOperation", new Object[] {this} );
		}
	}	
	
	/**
	 * Accepts exactly one component, and it must be an item revision. In every other case,
	 * including a null result from the superclass, it posts a message and returns null.
	 */
	public InterfaceAIFComponent[] checkComponents(InterfaceAIFComponent[] components) throws Exception
	{
		components = super.checkComponents(components);
		
		Registry registry = Registry.getRegistry(this);
		if(components == null)
		{
			MessageBox.post(parentFrame, registry.getString("noObjectsSelected"), registry.getString("reviseNoSelection.TITLE"), MessageBox.WARNING);
			return null;
		}
		
		//We only support revise of one object at a time
		if(components.length != 1)
		{
			MessageBox.post(parentFrame, registry.getString("tooManyObjects"), registry.getString("error.TITLE"), MessageBox.WARNING);
			return null;
		}
		if(!(components[0] instanceof IMANComponentItemRevision))
		{
			MessageBox.post(parentFrame, registry.getString("unableToRevise.MSG"),	registry.getString("unableToRevise.TITLE"), MessageBox.WARNING);
			return null;
		}

		return components;
	}

	/**
	 * Listens to events from the dialog.
	 *
	 * @param   event holds the property.
	 */
	public void propertyChange(final PropertyChangeEvent event)
	{
		if(event.getPropertyName().equals("iMAN Stop Operation"))
		{
			// Only the stop event is forwarded, with null old and new values.
			propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
		}		
	}

	/**
	 * Add the indicated property change listener.
	 *
	 * @param   listener holds the listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes the indicated property change listener.
	 *
	 * @param   listener holds the listener
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}
}
