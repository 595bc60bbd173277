package com.velnerix.iman.commands.openas;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.MissingResourceException;

/******************************************************************************
 *  This class is reponsible for starting up the Open As Dialog, gathering
 *  from the user all the required input to execute the operation, and then
 *  actually executing it.
 *
 ******************************************************************************
 **/

public class OpenAsCommand extends AbstractAIFCommand
{
	// ########################################################################
	// ##                     member Variables                              ###
	// ########################################################################

	// Parent frame for the dialogs and messages.
	private Frame parent = null;

	// ########################################################################
	// ##                     Constructor                                   ###
	// ########################################################################

	public OpenAsCommand ( InterfaceAIFComponent aifSource, Frame parent )
	{
		// Parent must be set before the dialog starts, because it picks the dialog constructor and
		// gates the fallback.
		this.parent = parent;
		startOpenAsDialog( checkInterfaceAIFComponent( aifSource ) );
	}

	/**
	 * Without a parent the dialog gets only the source, and the fallback open command never runs.
	 */
	public OpenAsCommand ( InterfaceAIFComponent aifSource )
	{
		// A wrong-type source shows an error and yields null, so no runnable is set.
		startOpenAsDialog( checkInterfaceAIFComponent( aifSource ) );
	}

	/**
	 * Constructor
	 *
	 * @param	IMANComponent imanSource
	 *
	 **/
	public OpenAsCommand ( IMANComponent imanSource, Frame parent )
	{
		this.parent = parent;

		startOpenAsDialog( imanSource );
	}
	
	/**
	 * Constructor
	 *
	 * @param	IMANComponent imanSource
	 *
	 **/
	public OpenAsCommand ( IMANComponent imanSource )
	{
		startOpenAsDialog( imanSource );
	}

	/**
	 * Constructor
	 **/
	public OpenAsCommand(
		IMANComponentDataset dset,
		IMANComponent tool,
		String refs,
		String assemblyRefs,
		Frame parent )
	{
		this.parent = parent;
		// Skips the dialog and runs the operation directly with the given arguments.
		Runnable op = new OpenDatasetAsRunnable
			( dset, tool, refs, assemblyRefs, parent );

		setRunnable( op );
	}

	// ########################################################################
	// ##                     Called by the Constructor                     ###
	// ########################################################################

	/**
	 * This method constructs an object for the specified DataComponent
	 * Dialog for Open As operation to be performed for the specified component.
	 **/
	protected void startOpenAsDialog( IMANComponent source )
	{

		// check that there is something to work with.
		if ( source == null )
		{
			return;
		}

		// For a null source this method returns before setting a runnable, so executing the
		// command does nothing.
		Runnable dialog = null;

		Registry registry = Registry.getRegistry( this );

		// if something goes wrong we want to still be able to
		// execute the normal open command as a last resort
		boolean openCmdFromOpenAs = false;

		try
		{
			// make sure this component is suitable for an OpenAs operation
			if ( !source.isSuitableForOpenAs() )
			{
				openCmdFromOpenAs = true;
			}
			else
			{
				// build the registry key of the Open As dialog for this class
				String viewerClassName =
					new StringBuffer( "open" ).append(
					source.getIMANClass().getClassName() ).append( "AsDialog" ).toString();

				// First, try to find the proper dialog for the class.
				try
				{
					// try to create it.
					// Allow gathering of all required params in dialog.
					if ( parent != null )
					{

						dialog = (Runnable)registry.newInstanceForEx(
							viewerClassName, new Object[] { parent, source } );
					}
					else
					{
						dialog = (Runnable)registry.newInstanceForEx(
							viewerClassName, source );
					}

					// The dialog runs only when this command is executed, not here.
					setRunnable( dialog );
				}
				catch ( ClassNotFoundException ex )
				{
					openCmdFromOpenAs = true;
				}
				catch ( MissingResourceException ex )
				{
					openCmdFromOpenAs = true;
				}
				catch ( Exception localException )
				{
					MessageBox.post( parent, localException );
					return;
				}
			}

			if ( openCmdFromOpenAs )
			{
				// OpenCommand needs the desktop as its first argument, so without one the fallback
				// silently does nothing.
				if ( parent != null && parent instanceof AIFDesktop )
				{
					// no OpenAs dialog to use, going to try and get a regular
					// OpenCommand.  This is such that we can still launch
					// something if OpenAs was selected but a dialog doesn't
					// yet exist for the class type.

					// Build a new OpenCommand.  This call automatically
					// determines the proper viewer.
					OpenCommand opencmd = (OpenCommand)registry.newInstanceForEx(
						"openCommand", new Object[]
						{ (AIFDesktop)parent, source } );

					// The fallback runs immediately here, and this command keeps no runnable of
					// its own.
					opencmd.executeModeless();
				}
				else
				{
					return;
				}
			}
		}
		catch ( Exception e )
		{
			MessageBox.post( parent, e );
		}
	}

	/**
	 *  Returns the InterfaceAIFComponent reference as an IMANComponent if it
	 *  is one; otherwise shows an error message and returns null.
	 **/
	private IMANComponent checkInterfaceAIFComponent( InterfaceAIFComponent aifSource )
	{
		Registry registry = Registry.getRegistry( this );

		if ( aifSource == null || !( aifSource instanceof IMANComponent ) )
		{
			// 3: error message type
			new MessageBox( parent,
				registry.getString( "notRightType" ),
				null, registry.getString( "error.TITLE" ),
				MessageBox.ERROR, true ).setVisible( true );
			// Callers pass this null on to startOpenAsDialog, which then returns at once.
			return null;
		}

		return (IMANComponent)aifSource;
	}

	/*****************************************************************************
	 * Runs the Open Dataset As operation.
	 *****************************************************************************
	 **/
	private class OpenDatasetAsRunnable implements Runnable
	{
		// ###################################################################
		// ##                     Member Variables                           ###
		// ###################################################################
		private OpenDatasetAsOperation op = null;

		// ###################################################################
		// ##                     Constructor                                ###
		// # ##################################################################
		/**
		 * Constructor
		 **/
		public OpenDatasetAsRunnable(
			IMANComponentDataset dset,  IMANComponent tool,
			String assemblyRef, String viewType, Frame parent )
		{
			op = new OpenDatasetAsOperation(
				dset, tool, assemblyRef,viewType, parent);
		}

		/**
		 * Executes the open dataset as operation.
		 **/
		public void run()
		{
			// The operation is created once in the constructor, so repeated runs reuse the same
			// instance.
			op.executeModeless();
		}
	}
}
