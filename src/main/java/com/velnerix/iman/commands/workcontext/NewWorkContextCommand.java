/*
 * Builds the runnable for a new-work-context command in one of two forms: the interactive
 * WorkContextDialog, or NewWorkContextRunnable, which creates a work context from a given name and
 * description without a dialog. Constructors that take paste targets first pass them through
 * checkComponents, and if it rejects them, no runnable is set. Session-only constructors skip the
 * check and have no targets.
 */
package com.velnerix.iman.commands.workcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class NewWorkContextCommand extends AbstractAIFCommand
{
	public NewWorkContextCommand( AIFDesktop parentFrame, InterfaceAIFComponent[] pasteTargets )	
	{ 
		// checkComponents shows a warning and returns null for a null array or any null element,
		// which leaves the command without a runnable.
		InterfaceAIFComponent[] checkedPasteTargets = checkComponents( pasteTargets, parentFrame );
		
		if ( checkedPasteTargets != null )
		{
			this.setRunnable( new WorkContextDialog( parentFrame, checkedPasteTargets ) );
		}
	}
	
	public NewWorkContextCommand( AIFDesktop parentFrame, IMANSession session )	
	{ 
		this.setRunnable( new WorkContextDialog( parentFrame, session ) );
	}
		
	public NewWorkContextCommand( Frame parentFrame, InterfaceAIFComponent[] pasteTargets )	
	{ 
		InterfaceAIFComponent[] checkedPasteTargets = checkComponents( pasteTargets, parentFrame );
		
		if ( checkedPasteTargets != null )
		{
			this.setRunnable( new WorkContextDialog( parentFrame, checkedPasteTargets ) );
		}
	}
	
	public NewWorkContextCommand( Frame parentFrame, IMANSession session )
	{ 
		this.setRunnable( new WorkContextDialog( parentFrame, session ) );
	}

	public NewWorkContextCommand( String newWorkContextName, String newWorkContextDesc, InterfaceAIFComponent[] pasteTargets )
	{
		// With no window, the warning from checkComponents is shown with a null parent.
		InterfaceAIFComponent[] checkedPasteTargets = checkComponents( pasteTargets, (Frame)null );
		
		if ( checkedPasteTargets != null )
		{
			// The session comes from the first checked target, so an empty array, which
			// checkComponents lets through, fails here at index 0.
			this.setRunnable( new com.velnerix.iman.commands.workcontext.NewWorkContextCommand.NewWorkContextRunnable( (IMANSession)checkedPasteTargets[0].getSession(), newWorkContextName, newWorkContextDesc, checkedPasteTargets ) );
		}
	}
	
	public NewWorkContextCommand( IMANSession session, String newWorkContextName, String newWorkContextDesc )
	{
		// Null targets make the operation create the work context without pasting it anywhere.
		this.setRunnable( new com.velnerix.iman.commands.workcontext.NewWorkContextCommand.NewWorkContextRunnable( session, newWorkContextName, newWorkContextDesc, (InterfaceAIFComponent[])null ) ); 
	}
	
	/**
	 * Returns the same array when every element is non-null; an empty array has no null elements
	 * and is returned unchanged. Each warning box is modal and shown before returning null.
	 */
	private InterfaceAIFComponent[] checkComponents( InterfaceAIFComponent[] pasteTargets, Frame parentFrame )
	{		
		Registry registry = Registry.getRegistry( this );
		
		if ( pasteTargets == null )
		{
			MessageBox messageBox = new MessageBox( parentFrame, registry.getString( "noObjectsSelected" ), registry.getString( "newWorkContextError.TITLE" ), MessageBox.WARNING );
			messageBox.setModal( true );
			messageBox.setVisible( true );
			return null;
		}
		else
		{
			for ( int i = 0; i < pasteTargets.length; i++ )
			{
				if ( pasteTargets[i] == null )
				{
					MessageBox messageBox = new MessageBox( parentFrame, registry.getString( "invalidObjects" ), registry.getString( "newWorkContextError.TITLE" ), MessageBox.WARNING );
					messageBox.setModal( true );
					messageBox.setVisible( true );
					return null;
				}
			}
		}

		return pasteTargets;
	}
	
	private class NewWorkContextRunnable implements Runnable
	{
		private NewWorkContextOperation newWorkContextOperation;
		
		public NewWorkContextRunnable( IMANSession session, String newWorkContextName, String newWorkContextDesc, InterfaceAIFComponent[] pasteTargets )
		{
			this.newWorkContextOperation = null;
			// No desktop, group, role, user or project is given, and both flags are false, so the
			// operation's failure messages go to standard output.
			this.newWorkContextOperation = new NewWorkContextOperation( session, (AIFDesktop)null, newWorkContextName, newWorkContextDesc, null, null, null, null, false, false, pasteTargets );
		}
		
		public void run()
		{
			// The creation runs modelessly.
			this.newWorkContextOperation.executeModeless();
		}
	}
}
