/*
 * Opens WorkContextDialog for one work context, with true as the dialog's third argument.
 * Constructors given a work context use it directly. Constructors given a selection require
 * exactly one entry and resolve it either as a work context itself or as an "EPMTask" whose
 * "work_context" reference is read. Each rejected or unresolved case leaves the command without a
 * runnable, usually after a warning or error box.
 */
package com.velnerix.iman.commands.workcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentWorkContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class SetWorkContextCommand extends AbstractAIFCommand
{
	public SetWorkContextCommand( AIFDesktop parentFrame, IMANComponentWorkContext workContext )
	{ 
		this.setRunnable( new WorkContextDialog( parentFrame, workContext, true ) );
	}
		
	public SetWorkContextCommand( Frame parentFrame, IMANComponentWorkContext workContext )
	{ 
		this.setRunnable( new WorkContextDialog( parentFrame, workContext, true ) );
	}
	
	public SetWorkContextCommand( AIFDesktop parentFrame, AIFComponentContext[] contexts )
	{ 		
		Registry registry = Registry.getRegistry( this );

		// A null or empty selection gets a warning and returns without a runnable.
		if ( contexts == null || contexts.length == 0 )
		{
			MessageBox.post( parentFrame, registry.getString( "noObjectsSelected" ), registry.getString( "workContextErrorDialog.TITLE" ), MessageBox.WARNING );
			return;
		}

		// Two or more selected objects are also refused; only one work context can be set.
		if ( contexts.length > 1 )
		{
			MessageBox.post( parentFrame, registry.getString( "onlyOneObject.MSG" ), registry.getString( "workContextErrorDialog.TITLE" ), MessageBox.WARNING );
			return;
		}

		IMANComponentWorkContext workContext = null;       
		InterfaceAIFComponent component = contexts[0].getComponent();

		try
		{
			if ( component instanceof IMANComponentWorkContext )
			{
				workContext = (IMANComponentWorkContext)component;
			}
			else if ( component instanceof IMANComponent && ((IMANComponent)component).isTypeOf( "EPMTask" ) )
			{
				// An EPMTask, checked by type name, yields the work context stored in its
				// "work_context" reference. A task with none leaves workContext null.
				IMANComponentTask epmTask = (IMANComponentTask)component;
				workContext = (IMANComponentWorkContext)epmTask.getReferenceProperty( "work_context" );
			}
			else
			{
				// Any other component type is refused with a warning.
				MessageBox.post( parentFrame, registry.getString( "invalidWCObject.MSG" ), registry.getString( "workContextErrorDialog.TITLE" ), MessageBox.WARNING );
				return;
			}
		}
		catch ( IMANException ex )
		{
			// A server error while reading the reference is shown, and workContext stays null, so
			// no runnable is set.
			MessageBox.post( ex );
		}

		// A null result, from a task without a work context or from an error, leaves the command
		// without a dialog and shows no further message.
		if ( workContext != null )
		{
			this.setRunnable( new WorkContextDialog( parentFrame, workContext, true ) );
		}
	}
	
	public SetWorkContextCommand( Frame parentFrame, AIFComponentContext[] contexts )
	{ 
		// Runs the same checks as the AIFDesktop version; only the parent window type differs.
		Registry registry = Registry.getRegistry( this );

		if ( contexts == null || contexts.length == 0 )
		{
			MessageBox.post( parentFrame, registry.getString( "noObjectsSelected" ), registry.getString( "workContextErrorDialog.TITLE" ), MessageBox.WARNING );
			return;
		}

		if ( contexts.length > 1 )
		{
			MessageBox.post( parentFrame, registry.getString( "onlyOneObject.MSG" ), registry.getString( "workContextErrorDialog.TITLE" ), MessageBox.WARNING );
			return;
		}

		IMANComponentWorkContext workContext = null;       
		InterfaceAIFComponent component = contexts[0].getComponent();

		try
		{
			if ( component instanceof IMANComponentWorkContext )
			{
				workContext = (IMANComponentWorkContext)component;
			}
			else if ( component instanceof IMANComponent && ((IMANComponent)component).isTypeOf( "EPMTask" ) )
			{
				IMANComponentTask epmTask = (IMANComponentTask)component;
				workContext = (IMANComponentWorkContext)epmTask.getReferenceProperty( "work_context" );
			}
			else
			{
				MessageBox.post( parentFrame, registry.getString( "invalidWCObject.MSG" ), registry.getString( "workContextErrorDialog.TITLE" ), MessageBox.WARNING );
				return;
			}
		}
		catch ( IMANException ex )
		{
			MessageBox.post( ex );
		}

		if ( workContext != null )
		{
			this.setRunnable( new WorkContextDialog( parentFrame, workContext, true ) );
		}
	}
}
