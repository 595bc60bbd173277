/*
 * Action that gets a command from the registry and executes it modally. The registry looks the
 * command up by this action's command key and builds it with the application as its single
 * constructor argument.
 */
package com.velnerix.iman.pse.graphics.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

/**
 * Action to replace the JT file.
 *
 */


public class ReplaceJTFileAction extends AbstractAIFAction
{	
	public ReplaceJTFileAction( AbstractBOMLineViewerApplication application, String actionName )
	{
		super( application, actionName );
	}
	
	public void run ()
	{
		try
		{
			AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor( getCommandKey(), new Object[]{ application } );
			command.executeModal();
		}
		catch( Exception e )
		{
			// A failure in lookup, cast or execution is reported in a message box on the desktop
			// instead of being thrown to the caller.
			MessageBox.post( ((AbstractBOMLineViewerApplication)application).getDesktop(), e );
		}
	}
}
