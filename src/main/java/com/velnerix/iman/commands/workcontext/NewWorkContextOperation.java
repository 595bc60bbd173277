/*
 * Creates a work context through the "TC_WorkContext" type component, then, if targets were given,
 * pastes it under them with the "TC_WorkContext_Relation" relation. executeOperation does both
 * steps in order. It reports failures in a message box when a desktop is present, or on standard
 * output otherwise. While the paste command runs, this operation is suspended on the session and
 * receives the command's property changes, re-firing them to its own listeners and flagging an
 * abort on a stop request. Callers read getNewWorkContext and getSuccessFlag after execution.
 */
package com.velnerix.iman.commands.workcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentWorkContext;
import com.velnerix.iman.kernel.IMANComponentWorkContextType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class NewWorkContextOperation extends AbstractAIFOperation implements PropertyChangeListener
{	
	private String wcName;
	private String wcDescription;
	private IMANComponentGroup wcGroup;
	private IMANComponentRole wcRole;
	private IMANComponentUser wcUser;
	private IMANComponentProject wcProject;
	private boolean allowSubgroups;
	private boolean userSettingModifiable;
	private InterfaceAIFComponent[] pasteTargets;

	private IMANSession session;
	private AIFDesktop desktop;
	private Registry registry;
	private PropertyChangeSupport propertySupport;

	/**
	 * Starts true and becomes false only when creation fails; a failed paste leaves it true.
	 */
	private boolean successFlag;
	/**
	 * Null until creation succeeds.
	 */
	private IMANComponentWorkContext newWorkContext;
	
	public NewWorkContextOperation( IMANSession session, AIFDesktop desktop, String wcName, String wcDescription, IMANComponentGroup wcGroup, IMANComponentRole wcRole, IMANComponentUser wcUser, IMANComponentProject wcProject, boolean allowSubgroups, boolean userSettingModifiable, InterfaceAIFComponent[] pasteTargets ) 
	{ 
		this.wcName = null;
		this.wcDescription = null;
		this.wcGroup = null;
		this.wcRole = null;
		this.wcUser = null;
		this.wcProject = null;
		this.allowSubgroups = true;
		this.userSettingModifiable = false;
		this.pasteTargets = null;
		this.session = null;
		this.desktop = null;
		this.registry = null;
		this.propertySupport = null;
		this.successFlag = true;
		this.newWorkContext = null;
		
		this.session = session;
		this.desktop = desktop;
		this.wcName = wcName;
		this.wcDescription = wcDescription;
		this.wcGroup = wcGroup;
		this.wcRole = wcRole;
		this.wcUser = wcUser;
		this.wcProject = wcProject;
		this.allowSubgroups = allowSubgroups;
		this.userSettingModifiable = userSettingModifiable;
		this.pasteTargets = pasteTargets;
		
		// Listeners registered through this support receive the paste command's events relayed by
		// propertyChange.
		this.propertySupport = new PropertyChangeSupport( this ); 
	}
	
	public IMANComponentWorkContext getNewWorkContext() 
	{ 
		return this.newWorkContext;
	}
	
	public boolean getSuccessFlag() 
	{ 
		return this.successFlag; 
	}
	
	public void executeOperation() throws Exception 
	{
		this.registry = Registry.getRegistry( this );
		// The status text includes the name; a null name appears as "null".
		this.session.setStatus( registry.getString( "creatingNewWorkContext" ) + " " + wcName + "  ..." );
				
		try
		{
			// Create the new Work Context.
			IMANComponentWorkContextType wcType = (IMANComponentWorkContextType)session.getTypeComponent( "TC_WorkContext" );
			// Group, role, user and project go to create as given, including null.
			newWorkContext = wcType.create( wcName, wcDescription, wcGroup, wcRole, wcUser, wcProject, allowSubgroups, userSettingModifiable );
		}
		catch ( IMANException ex )
		{
			String message = registry.getString( "failToCreate" ) + " " + wcName + " - " + ex.toString();
			if ( this.desktop != null )
			{
				MessageBox messageBox = new MessageBox( this.desktop, message, null, registry.getString( "newWorkContextError.TITLE" ), MessageBox.ERROR, true );
				messageBox.setVisible( true );
			}
			else
			{
				System.out.println( message );
			}
			// A creation failure marks the operation failed and rethrows, so no paste is tried and
			// the ready status below is not set.
			this.successFlag = false;
			throw ex;
		}
		
		// If given the list of paste targets, paste the new Work Context to them.
		if ( pasteTargets != null )
		{
			try
			{
				IMANComponent[] copySources = { newWorkContext };
				PasteCommand pasteCommand = (PasteCommand)registry.newInstanceForEx( "pasteCommand", new Object[] { copySources, pasteTargets, "TC_WorkContext_Relation",  this.desktop } );
				pasteCommand.setFailBackFlag( false );
				// This operation listens to the paste command so it can relay its events and react
				// to a stop request.
				pasteCommand.addPropertyChangeListener( this );
				
				// Suspend this operation while the paste command runs.
				this.session.suspendOperation( this );
				pasteCommand.executeModal();
				// The catch below handles IMANException and also resumes the operation, so the
				// session is not left suspended on that path.
				this.session.resumeOperation( this );
			}
			catch ( IMANException ex )
			{
				String message  = this.registry.getString( "failToPaste" ) + " " + this.wcName + "\n" + this.registry.getString( "pasteWorkContextError.MSG" ) + "\n" + ex.toString();
				if ( this.desktop != null )
				{
					MessageBox messageBox = new MessageBox( this.desktop, message, null, this.registry.getString( "pasteWorkContextError.TITLE" ), MessageBox.ERROR, true );
					messageBox.setVisible( true );
				}
				else
				{
					System.out.println( message );
				}
				
				// A paste failure is reported but not rethrown, so the operation still reaches the
				// ready status with successFlag true.
				this.session.resumeOperation( this );
			}			
		}
		
		// Notify ready to go.
		this.session.setReadyStatus();
	}
		
	public void propertyChange( PropertyChangeEvent e ) 
	{
		// A stop request from the paste command sets the inherited abortRequested flag. Every
		// event, including that one, is then re-fired unchanged, so it keeps its original source.
		if ( e.getPropertyName().equals( "iMAN Stop Operation" ) )
		{
			this.abortRequested = true;
		}
		this.propertySupport.firePropertyChange( e );
	}

	/**
	 * Listeners added here see the paste command's events as relayed by propertyChange.
	 */
	public void addPropertyChangeListener( PropertyChangeListener p )
	{
		this.propertySupport.addPropertyChangeListener( p );
	}
	
	public void removePropertyChangeListener( PropertyChangeListener p )
	{
		this.propertySupport.removePropertyChangeListener( p ); 
	}
}
