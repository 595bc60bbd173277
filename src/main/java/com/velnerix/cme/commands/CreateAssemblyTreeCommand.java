package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.CreateAssemblyTreeDialog;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * 
 * 				Command that runs the CreateAssemblyTreeDialog for a
 * 				root BOPLine.
 * 
 */
 
public class CreateAssemblyTreeCommand extends AbstractAIFCommand
	implements PropertyChangeListener
{
	private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
	private CreateAssemblyTreeDialog dlg;

	/**
	 * Constructor for CreateAssemblyTreeCommand
	 * 	
	 * @param	parent:			parent frame for running our operation
	 * @param	BOPLineRoot:	Root BOPLine to seed the tree
	 * 
	 */
	public CreateAssemblyTreeCommand( Frame parent, 
									  IMANComponentBOPLine BOPLineRoot )
	{
		// verify that the BOP is not null
		BOPLineRoot = 
			(IMANComponentBOPLine)checkComponent( BOPLineRoot, parent );	

		// For a null root an error box has already been shown. No dialog or runnable is set, but
		// propertySupport still exists.
		if ( BOPLineRoot != null )
		{
			// create our dialog for user input
			dlg = new CreateAssemblyTreeDialog( parent, BOPLineRoot );

			// listen for dialog changes
			dlg.addPropertyChangeListener( this );
 
	 		// Set the dialog as the Runnable for this command
			this.setRunnable( dlg );
		}

	}
	// The dialog reported a change, signal the stop of this command
	public void propertyChange( PropertyChangeEvent changeEvent )
	{
		// With null old and new values PropertyChangeSupport always fires, so every dialog change
		// produces one stop event.
		propertySupport.firePropertyChange("iMAN Stop Operation", 
								null, null);		
	}
	// Stubs for property support
	public void addPropertyChangeListener( PropertyChangeListener l )
	{
		propertySupport.addPropertyChangeListener( l );
	}
	public void removePropertyChangeListener( PropertyChangeListener l )
	{
		propertySupport.removePropertyChangeListener( l );
	}

	/* ****************************************************************
	 * check that we have a component for running this command
	 * 
	 * @param InterfaceAIFComponent target		selected component
	 * @param Frame parent						parent frame
	 * @return InterfaceAIFComponent			the given component or null	
	 * ****************************************************************/	
	private InterfaceAIFComponent checkComponent(
		InterfaceAIFComponent target, Frame parent)
	{
		Registry registry = Registry.getRegistry(this);

		// Null is the only input this rejects. Any non-null component is returned unchanged.
		if ( target == null )
		{
			MessageBox box = new MessageBox(parent, 
									registry.getString("invalidObjects"), 
									registry.getString("newItemError.TITLE"), 
									MessageBox.WARNING);
			box.setModal(true);
			box.setVisible(true);
			target = null;
		}
		return target;
	}

}
