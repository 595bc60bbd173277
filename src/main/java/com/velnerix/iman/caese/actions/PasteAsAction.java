/*
 * Reads the application's selected components and allows exactly one. A null or multi-element
 * selection gets a modal warning and stops. Otherwise the command class named by the command key
 * is built from that single target and run modally. Any exception from these steps is shown in a
 * modal message box with the parent frame.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Pastes into exactly one selected target through the command class named by the command key.
 */
public class PasteAsAction extends AbstractAIFAction
{
	public PasteAsAction( AbstractAIFApplication app, Frame parent, String key )
	{
		super( app, parent, key );
	}

	public PasteAsAction( AbstractAIFUIApplication app, String key )
	{
		super( app, key );
	}

	public void run()
	{
		try
		{
			InterfaceAIFComponent[] target = application.getTargetComponents();

			// An empty, non-null array passes both checks, so target[0] below throws and the catch
			// reports it. For example, a length of 2 stops at the second check.
			if ( target == null )
			{
				MessageBox mb = new MessageBox( parent, registry.getString
					( "noObjectsSelected" ),registry.getString( "pasteAsNoSelection.TITLE" ), MessageBox.WARNING );
				mb.setModal( true );
				mb.setVisible( true );
				return;
			} else if ( target.length > 1 )
			{
				MessageBox mb = new MessageBox( parent, registry.getString( "tooManyObjects" ),
					                            registry.getString( "pasteAsTooManySelection.TITLE" ), MessageBox.WARNING );
				mb.setModal( true );
				mb.setVisible( true );
				return;
			}

			String clsname = getCommandKey();
			// Unlike PasteAction, this uses newInstanceFor with a single target and the parent
			// frame.
			Object command = registry.newInstanceFor( clsname, new Object[] {target[0],parent} );
			( ( AbstractAIFCommand )command ).executeModal();
		} catch ( Exception e )
		{
			// This also reports a failed command lookup, construction or cast.
			MessageBox mb = new MessageBox( parent, e );
			mb.setModal( true );
			mb.setVisible( true );
		}
	}
}
