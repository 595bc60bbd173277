/*
 * Starts the new-architecture action, either through a dialog or directly. The first two
 * constructors take a frame and either an application or a target array. If any target is a GDE
 * line they show a modal warning and stop; otherwise they build the registry-configured dialog,
 * passing this command and the breakdown-element and generic flags, and install it as the
 * runnable. The constructor taking item fields skips the dialog and hands the stored fields to a
 * registry-built operation. Stop-operation events raised by the dialog are relayed through
 * propertySupport to listeners registered on this command.
 */
package com.velnerix.iman.commands.newarchitecture;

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

public class NewArchitectureCommand extends AbstractAIFCommand
									implements PropertyChangeListener
{

	/**
	 * Holds the targets returned by checkComponents. The dialog and operation read it as their
	 * paste targets, and the target-array constructor takes its session from element 0.
	 */
	public InterfaceAIFComponent[] targetArray = null;
	public IMANSession session;
	public AbstractAIFApplication  application;
	public Frame					parentFrame;
	public String itemName;
	public String itemId;
	public String itemRevId;
	public String itemDesc;
	public String itemType;
	public IMANComponent uomComp;
	public PropertyChangeSupport propertySupport = new PropertyChangeSupport (this);
	/**
	 * Together with isGeneric, this chooses the dialog title and, through the dialog, which
	 * operation runs. Both stay false in the no-argument and item-field constructors.
	 */
	private boolean isBreakDownElement = false;
	private boolean isGeneric = false;

	public NewArchitectureCommand() {

	}

	/**
	 * Takes its targets from the application's current selection. An exception while checking them
	 * is posted but still lets the dialog be built; only a GDE line among the targets prevents it.
	 */
	public NewArchitectureCommand(Frame parentFrame, AbstractAIFApplication targetApplication, boolean isBreakDownElement, boolean isGeneric) {
		this.parentFrame = parentFrame;
		this.application = targetApplication;
		this.isBreakDownElement =  isBreakDownElement;
		this.isGeneric = isGeneric;
		// The application must be non-null here, and its session reaches the dialog through the
		// public field.
		this.session = (IMANSession) this.application.getSession();

		Registry registry = Registry.getRegistry(this);
 		try
 		{
			targetArray = checkComponents(application.getTargetComponents()); //Get targets
			if(targetArray != null)
			{
				for( int i=0; i<targetArray.length; i++ )
				{
					InterfaceAIFComponent targetComponent = targetArray[i];
					if(targetComponent instanceof IMANComponentGDELine)
					{
						MessageBox MBox = new MessageBox(parentFrame, registry.getString("invalidObjects"), registry.getString("newItemError.TITLE"), MessageBox.WARNING);
						MBox.setModal(true);
						MBox.setVisible(true);
						return;
					}
				}
			}

		}
		catch(Exception e )
		{
			MessageBox.post( parentFrame, e );
		}
		// The registry key selects the dialog class, and the array is passed to its constructor as
		// this command followed by the two flags boxed as Boolean.
		AbstractAIFDialog dialog = (AbstractAIFDialog)registry.newInstanceFor ("newArchitectureDialog", new Object[] {this, new Boolean(isBreakDownElement), new Boolean(isGeneric)});

		if( dialog != null )
		{
			dialog.addPropertyChangeListener(this);
			// propertySupport is created again when a dialog was made. addPropertyChangeListener
			// and removePropertyChangeListener rely on it.
			propertySupport =  new PropertyChangeSupport (this);
			setRunnable(dialog);
		}
		else
		{
			MessageBox.post( parentFrame, registry.getString("failFindDialog"), registry.getString("error.TITLE"), MessageBox.ERROR );
		}


	}

	/**
	 * Uses a caller-supplied target array. If the array is null or empty after checking, no dialog
	 * is built and no message appears.
	 */
	public NewArchitectureCommand(Frame parentFrame,
	                              InterfaceAIFComponent[] targetArray, boolean isBreakDownElement, boolean isGeneric)
	{
		this.parentFrame = parentFrame;
		this.isBreakDownElement =  isBreakDownElement;
		this.isGeneric = isGeneric;

		try
		{
			this.targetArray = checkComponents(targetArray);
		}
		catch (Exception e)
		{
			MessageBox.post(parentFrame, e);
		}

		if (this.targetArray != null && this.targetArray.length != 0)
		{
			Registry registry = Registry.getRegistry(this);

			for( int i=0; i<this.targetArray.length; i++ )
			{
				InterfaceAIFComponent targetComponent = this.targetArray[i];
				if(targetComponent instanceof IMANComponentGDELine)
				{
					MessageBox MBox = new MessageBox(parentFrame, registry.getString("invalidObjects"), registry.getString("newItemError.TITLE"), MessageBox.WARNING);
					MBox.setModal(true);
					MBox.setVisible(true);
					return;
				}
			}

			// The session comes from the first target; the enclosing length check guarantees that
			// target exists.
			session = (IMANSession) this.targetArray[0].getSession();
			AbstractAIFDialog dialog = (AbstractAIFDialog)
			                     registry.newInstanceFor ("newArchitectureDialog", new Object[] {this, new Boolean(isBreakDownElement), new Boolean(isGeneric)});

			if (dialog != null)
			{
				dialog.addPropertyChangeListener(this);
				propertySupport =  new PropertyChangeSupport (this);
				setRunnable(dialog);
			}
			else
			{
				MessageBox.post(parentFrame,
				                registry.getString("failFindDialog"),
				                registry.getString("error.TITLE"),
				                MessageBox.ERROR);
			}
		}
	}

	/**
	 * Non-interactive path. The operation constructor that takes a command reads these item
	 * fields, so they must all be set before the registry call below.
	 */
	public NewArchitectureCommand(   IMANSession session,
	                                 String itemName,
			                         String itemId,
			                         String itemRevId,
			                         String itemDesc,
									 String itemType,
									 IMANComponent uomComp,
			                         InterfaceAIFComponent[] targetArray
		                             )
	{

		this.session = session;
		this.itemName = itemName;
		this.itemId = itemId;
		this.itemRevId = itemRevId;
		this.itemDesc = itemDesc;
		this.itemType = itemType;
		this.uomComp = uomComp;



		Registry registry = Registry.getRegistry(this);

		try
		{
			this.targetArray = checkComponents(targetArray);
		}
		catch (Exception e)
		{
			MessageBox.post(e);
		}

		registry.newInstanceFor("newArchitectureOperation",new Object[] { this });
	}

	/**
	 * Propagates the stop operation event thrown by the Dialog.
	 */
	public void propertyChange( PropertyChangeEvent event )
	{
		/**
		 * iMAN Stop Operation
		 */
		if ( event.getPropertyName().equals("iMAN Stop Operation") )
		{
			// Re-fires the event under the same name with null old and new values.
			// PropertyChangeSupport still delivers it, because it suppresses only events whose old
			// and new values are equal and non-null.
			propertySupport.firePropertyChange( "iMAN Stop Operation", null, null );
		}
	}

	/**
	 * Listeners added here receive the relayed stop event. They are held by whichever
	 * propertySupport instance is current.
	 */
	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		propertySupport.addPropertyChangeListener( listener );
	}

	public void removePropertyChangeListener( PropertyChangeListener listener )
	{
		propertySupport.removePropertyChangeListener( listener );
	}

	/**
	 * The dialog casts this value to ArchitectureModelerApplication, so any other application type
	 * fails there.
	 */
	public void setApplication(AbstractAIFApplication theApplication) {
		this.application = theApplication;
	}

	public AbstractAIFApplication getApplication() {
		return this.application;
	}

}
