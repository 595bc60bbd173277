/*
 * Creates a Form of the requested type through the session, pastes it under the supplied targets
 * with a modal paste command, and then does one of three things: reports an abort, opens the new
 * form, or sets the session to ready. If creation fails, an error box is shown (or the message is
 * printed when there is no desktop), the success flag is cleared and the exception is rethrown. A
 * stop event raised during the paste reaches propertyChange, which marks the operation aborted.
 * Every event it receives is forwarded to this operation's own listeners.
 */
package com.velnerix.iman.commands.newform;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NewFormOperation extends AbstractAIFOperation
	implements PropertyChangeListener
{
	protected String				formName			= null;
	protected String				formDescription		= null;
	protected String				formType			= null;
	protected boolean				openOnCreateFlag	= false;
	protected InterfaceAIFComponent pasteTargets[]		= null;
	protected IMANComponentForm		newForm				= null;
	protected IMANSession			session				= null;
	protected AIFDesktop			desktop 			= null; 
	protected Registry              registry;
	private PropertyChangeSupport	propertySupport;
	/**
	 * Starts true and is set false only when form creation throws, so it stays true through the
	 * paste and open steps.
	 */
	protected boolean               successFlag			= true;
	/**
	 * Only the eight-argument constructor sets this. While it stays null, the paste command is
	 * built without a relation.
	 */
	protected String				relation			= null;

public NewFormOperation(IMANSession session, AIFDesktop desktop, String formName, String formDescription, String formType, boolean openOnCreateFlag, InterfaceAIFComponent pasteTargets[])
{
	this.session			= session;
	this.desktop            = desktop; 
	this.formName			= formName;
	this.formDescription	= formDescription;
	this.formType			= formType;
	this.openOnCreateFlag	= openOnCreateFlag;
	this.pasteTargets		= pasteTargets;
	propertySupport			= new PropertyChangeSupport(this);
}

public NewFormOperation(IMANSession session, AIFDesktop desktop, String formName, String formDescription, String formType, boolean openOnCreateFlag, InterfaceAIFComponent pasteTargets[], String relation)
{
	this.session			= session;
	this.desktop            = desktop;
	this.formName			= formName;
	this.formDescription	= formDescription;
	this.formType			= formType;
	this.openOnCreateFlag	= openOnCreateFlag;
	this.pasteTargets		= pasteTargets;
	this.relation			= relation;
	propertySupport			= new PropertyChangeSupport(this);
}

public IMANComponentForm getNewForm()
{
	return(newForm);
}

/**
 * Returns true if no error during the form creation.
 */
public boolean getSuccessFlag()
{
	return(successFlag);
}

public void executeOperation() throws Exception
{
	PasteCommand pasteCommand	= null;

	// Resolved on each run; supplies the status and error text and builds both the paste and open
	// commands by key.
	registry = Registry.getRegistry(this);

	session.setStatus(registry.getString("creatingNewForm") + " " + formName + "  ...");

	// Create the new Form
	try
	{
		// The session's "Form" type component does the creation. Until it succeeds, newForm stays
		// null and getNewForm returns null.
		newForm = ((IMANComponentFormType)session.getTypeComponent("Form"))
			.create  ( formName, formDescription, formType );
	}

	catch(IMANException            fscce)
	{
		final String smsg;
		smsg = registry.getString("failToCreate") + " " + formName + " - " + fscce.toString();
		if (desktop != null)
		{
			new MessageBox(desktop, smsg, null, registry.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
		}
		else
	    {
			System.out.println(smsg);
	    }
		successFlag = false;
		throw fscce;
	}

	// Create and execute the paste command
	IMANComponent newComps[] = new IMANComponent[1];
	newComps[0] = newForm;

	if (relation == null)
	{
		pasteCommand = (PasteCommand)registry.newInstanceForEx
		( "pasteCommand", 
			new Object[] {newComps, pasteTargets, desktop}
		);
	}
	else
	{
		// Same registry key as above. The relation is inserted between the targets and the
		// desktop, giving four constructor arguments instead of three.
		pasteCommand = (PasteCommand)registry.newInstanceForEx
		( "pasteCommand", 
			new Object[] {newComps, pasteTargets, relation, desktop}
		);
	}
	pasteCommand.setFailBackFlag(true);
	// Listening here lets a stop raised during the paste reach propertyChange and set
	// abortRequested before the check below.
	pasteCommand.addPropertyChangeListener(this);

	// Suspend the current operation.
	session.suspendOperation(this);

	// Runs between suspendOperation and resumeOperation, so this operation is suspended in the
	// session for the whole modal paste.
	pasteCommand.executeModal();

	// Resume the current operation.
	session.resumeOperation(this);

	// An abort takes priority over opening. The form has already been created and pasted by now,
	// so only the open step and the ready status are skipped.
	if ( abortRequested )
	{
		session.setStatus(registry.getString("abort"));
	}
	else
	// Open the Form, if user wants to.
	if ( openOnCreateFlag )
	{
	    	// Opened modeless, so this operation returns without waiting for the form's view.
	    	// setReadyStatus is not called on this path.
	    	OpenCommand open = 
		   (OpenCommand)registry.newInstanceForEx
		(	"openCommand", 
			new Object[] {desktop, newForm}
		);
		open.executeModeless();
	}
	else
	{
		session.setReadyStatus();
	} 
}

public void propertyChange(PropertyChangeEvent pce)
{
	String eventName = pce.getPropertyName();
	// The same event name that NewGDEDialog fires when Stop is pressed. Events with other names
	// are still forwarded below.
	if ( eventName.equals("iMAN Stop Operation") )
	{
		abortRequested = true;
	}
	propertySupport.firePropertyChange(pce);
}

public void addPropertyChangeListener(PropertyChangeListener listener)
{
	propertySupport.addPropertyChangeListener(listener);
}

public void removePropertyChangeListener(PropertyChangeListener listener)
{
	propertySupport.removePropertyChangeListener(listener);
}
}
