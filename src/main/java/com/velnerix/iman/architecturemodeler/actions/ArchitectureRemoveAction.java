package com.velnerix.iman.architecturemodeler.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.actions.RemoveAction;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * ArchitectureRemoveAction refuses to remove the top line of the assembly.
 * Otherwise it asks for confirmation and runs the registered remove command.
 *  
 */
public class ArchitectureRemoveAction extends RemoveAction
{
	/**
	 * Reference to the main application.
	 */
	private ArchitectureModelerApplication theApp = null;
	/**
	 * Reference to the topline.
	 */
	private IMANComponentBOMLine topLine = null;
	/**
	 * Reference to the Registry to retrieve internationalized strings.
	 */
	private Registry reg = null;
	
	/** 
	 * Constructs an ArchitectureRemoveAction with the given parent and name.
	 *
	 * @param parent the parent application.
	 * @param name the name of the action.
	 */
	public ArchitectureRemoveAction( AbstractIMANApplication parent, String name )
	{
		super( parent, name );
		theApp = (ArchitectureModelerApplication)application;
		reg = Registry.getRegistry( this );
	}
	
    /**
     * Performs the action.
     */
    public void run( )
    {
		AIFComponentContext[] targets = application.getTargetContexts();
		// Runs only for the Architecture Modeler with a non-empty selection; otherwise nothing
		// happens and no message is shown.
		if ( application instanceof ArchitectureModelerApplication &&
				( targets != null && targets.length > 0 ) )
		{
			try 
			{
				// The top line is read again on every run, so it comes from the BOM window current
				// at the time of the action.
				topLine = theApp.getPSEApplication().getBOMWindow().getTopBOMLine();
				// Every target is checked before confirmation is asked: a single top line in the
				// selection rejects the whole removal, not just that line.
				for ( int i = 0; i < targets.length; i++ )
				{
					IMANComponent component = (IMANComponent)targets[ i ].getComponent();
					// Only BOM lines are compared, so other kinds of component never block the
					// removal.
					boolean isRootComponent = (component instanceof IMANComponentBOMLine) && component.equals( topLine );
					if ( isRootComponent )
					{
						MessageBox.post( reg.getString( "canNotRemoveTopLine", 
								"Can not remove top line" ),
								reg.getString( "architectureModelerApplication.TITLE",
								"Architecture Modeler" ),
								MessageBox.ERROR );
						return;
					}
				}
				// Confirmation is asked only after the top-line check has passed for all targets.
				boolean confirmed = confirmAction (
						reg.getString( "removeArch.TITLE",
								"Remove Architecture Element" ),
								reg.getString( "confirmRemoveArch", 
										"Do you really want to remove the selected \n" +
										"archtitecture element(s)?" ) );
				if ( confirmed )
				{
					//invoke the command
					AbstractAIFCommand command = (AbstractAIFCommand)reg.newInstanceFor( "removeCommand",
									new Object [] { targets, ( (AbstractAIFUIApplication)application).getDesktop() } );
					try
					{
						// Command failures are shown to the user in a message box.
						command.executeModal();
					}
					catch( Exception e )
					{
						MessageBox.post( e );
					}
				}
			}
			catch ( IMANException iex )
			{
				// An IMANException here is only printed; the user sees no message.
				iex.printStackTrace();
			}
		}
	}
    
    /**
     * Displays a dialog confirming that the component should be removed.
     *
     * @return true if the operation should continue; otherwise, false.
     * @param title the title for the dialog.
     * @param message the message to be displayed in the dialog.
     */
    protected boolean confirmAction( String title, String message )
    {
        // Only a YES result counts as confirmation; any other result cancels the removal.
        return ConfirmationDialog.post( theApp.getDesktop(), title, message, true ) == ConfirmationDialog.YES;    
    }
}
