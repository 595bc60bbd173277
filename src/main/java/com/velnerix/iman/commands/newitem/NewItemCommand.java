/*
 * Starts creating a new item in one of three ways: from an application's current targets or from
 * given components, both of which build the dialog mapped to newItemDialog in the registry, or
 * from values already chosen, which builds the newItemOperation runnable. The two dialog paths
 * screen their targets with checkComponents, which refuses GDE lines by returning null. The
 * command listens to its dialog and passes an "iMAN Stop Operation" change on to its own listeners
 * through propertySupport.
 */
package com.velnerix.iman.commands.newitem;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NewItemCommand
	extends AbstractAIFCommand
	implements PropertyChangeListener
{
	public IMANSession session;
    public AbstractAIFApplication application;
    public Frame parentFrame;
    /**
     * Holds the screened targets; getTargets fills it from the application only while it is null
     * or empty.
     */
    public InterfaceAIFComponent[] targetArray = null;
    
    /**
     * Values for the new item; only the constructor that builds the operation sets them.
     */
    public String itemName;
    public String itemId;
    public String itemRevId;
    public String itemDesc; 
    public String itemType;
    public IMANComponent uomComp;
    public PropertyChangeSupport propertySupport = new PropertyChangeSupport( this );

    
    public NewItemCommand( Frame parentFrame, AbstractAIFApplication application )
    {
        this.parentFrame = parentFrame;
        this.application = application;
        this.session = (IMANSession) this.application.getSession();
        Registry registry = Registry.getRegistry( this );
        
        try
        {
        	InterfaceAIFComponent[] targets = getTargets();
        	targetArray = checkComponents(targets);            
        	// A null from checkComponents with non-null targets means a GDE line was refused, so
        	// no dialog is built; with no targets at all, the dialog is still created.
        	if (targetArray == null && targets != null) {
        		return;
        	}
        }
        catch( Exception exception )
        {            
            // A failed check is reported, but the dialog is still built below.
            MessageBox.post( parentFrame, exception );
        }
        
        // The registry creates the class mapped to newItemDialog, passing this command as its only
        // constructor argument.
        AbstractAIFDialog dialog = (AbstractAIFDialog)
            registry.newInstanceFor( "newItemDialog", new Object[]{ this } );
        
        if( dialog != null )
        {
            dialog.addPropertyChangeListener( this );
            // propertySupport is created again once a dialog was made.
            propertySupport = new PropertyChangeSupport( this );
            setRunnable( dialog );
        }
        else
        {            
            MessageBox.post(
                parentFrame,
                registry.getString( "failFindDialog" ),
                registry.getString( "error.TITLE" ),
                MessageBox.ERROR );
        }
    }

    
    public NewItemCommand(
        Frame parentFrame,
        InterfaceAIFComponent[] targetComponents )
    {
        this.parentFrame = parentFrame;
        
        try
        {
            targetArray = checkComponents(targetComponents);        	
        }
        catch( Exception e )
        {            
            MessageBox.post( parentFrame, e );
        }
        // Here nothing is set up when there are no usable targets, because the session is taken
        // from the first target.
        if(targetArray == null || targetArray.length == 0) return; 
        Registry registry = Registry.getRegistry( this );
        session = (IMANSession) targetArray[0].getSession();
        AbstractAIFDialog dialog = (AbstractAIFDialog)
            registry.newInstanceFor( "newItemDialog", new Object[]{ this } );
        
        if( dialog != null )
        {
            dialog.addPropertyChangeListener( this );
            // Replacing the support object drops any listener added to this command while the
            // dialog was being built.
            propertySupport = new PropertyChangeSupport( this );
            setRunnable( dialog );
        }
        else
        {            
            MessageBox.post(
                parentFrame,
                registry.getString( "failFindDialog" ),
                registry.getString( "error.TITLE" ),
                MessageBox.ERROR );
        }
    }


    /**
     * Creates a command for creating new iMAN Item.
     * to be executed by NewItemOperation
     */
    public NewItemCommand(
        IMANSession session,
        String newName,
        String newId,
        String newRevId,
        String newDesc,
        String newType,
        IMANComponent newUOMComp,
        InterfaceAIFComponent[] theComps )
     {
    	this.session = session;
        this.itemName = newName;
        this.itemId = newId;
        this.itemRevId = newRevId;
        this.itemDesc = newDesc;
        this.itemType = newType;
        this.uomComp = newUOMComp;
        Registry registry = Registry.getRegistry( this );
                             
        try
        {
            // Calling the base check directly skips this class's GDE-line screen, so GDE lines are
            // not refused on this path.
            targetArray = super.checkComponents(theComps);            
        }
        catch( Exception x )
        {        	
            MessageBox.post( x );
        }
        // The runnable is set even if the check failed; it receives this command, and with it the
        // item values set above.
        setRunnable( (Runnable) registry.newInstanceFor( "newItemOperation", new Object[]{ this } ) );
	}


    public InterfaceAIFComponent[] getTargets() throws Exception
    {
    	// Returns the cached targets and asks the application only when none are held yet.
    	if( targetArray == null || targetArray.length == 0)
    	{
    		targetArray = application.getTargetComponents();
    	}
        return targetArray;
    }
	
	
    /*
     * GDE lines are not accepted as parents of a new item; an error is shown
     * and null is returned for them.
     */
    public InterfaceAIFComponent[] checkComponents( InterfaceAIFComponent[] components )
        throws Exception
    {
    	// The base check runs first and may throw before any GDE line is looked at.
    	super.checkComponents(components);
    	if (components != null) {
    		for (int i = 0; i < components.length; i++) {
    			if (components[i] instanceof IMANComponentGDELine) {
    				Registry registry = Registry.getRegistry(this);
    				MessageBox messagebox = new MessageBox(
    						parentFrame,
    						registry.getString("invalidParentObject"),
    						registry.getString("newItemError.TITLE"),
    						MessageBox.ERROR);
    				// The modal box blocks until it is dismissed, and the scan stops at the first
    				// GDE line found.
    				messagebox.setModal( true );
    				messagebox.setVisible( true );
    				return null;
    			}
    		}
    	}
        return components;
    }
        
    public void propertyChange( PropertyChangeEvent event )
    {
        String propertyName = event.getPropertyName();
        
        // Only the stop event is relayed; it is fired with null old and new values, which
        // PropertyChangeSupport still delivers because it suppresses only equal non-null values.
        if( propertyName.equals( "iMAN Stop Operation" ) )
        {
            propertySupport.firePropertyChange(
                "iMAN Stop Operation", null, null );
        }
    }
    
    
    public void addPropertyChangeListener( PropertyChangeListener listener )
    {
        // Listeners join the current propertySupport; a listener added before a constructor
        // replaces that object is lost.
        propertySupport.addPropertyChangeListener( listener );
    }
    

    public void removePropertyChangeListener( PropertyChangeListener listener )
    {
        propertySupport.removePropertyChangeListener( listener );
    }
}
