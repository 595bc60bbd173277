/*
 * Checks that the targets are a non-empty array of items or item revisions, with no null entries,
 * and only then hands them to a new alias dialog set as this command's runnable. A failed check
 * reports to the console when there is no parent frame, otherwise in a warning box, and leaves no
 * runnable set. The two-argument constructor passes a null type straight to the dialog.
 */
package com.velnerix.iman.commands.newalias;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Command that opens the new alias dialog for the selected items or item revisions.
 */

public class NewAliasCommand extends AbstractAIFCommand
{
	public NewAliasCommand(String type, Frame parent, InterfaceAIFComponent[] targets) 
	{
		//If type is NULL or not given, set to default type.
		if (type == null || type.length() == 0)
			type = "Alias";
			
		processCommand(type, parent, targets);
	}


	public NewAliasCommand(Frame parent, InterfaceAIFComponent[] targets)
	{
		processCommand(null, parent, targets);
	}


	private void processCommand(String type, Frame parent, InterfaceAIFComponent[] targets)
	{
		if( checkComponents(targets, parent) )
		{
			// Each entry here has passed the item or item revision test in checkComponents.
			IMANComponent[] comps = new IMANComponent[targets.length];
			
			for( int i = 0; i < targets.length; i++ )
			{
				comps[i] = (IMANComponent)targets[i];
			}
			// The dialog's run() makes it visible.
			setRunnable( new NewAliasDialog(type, parent, comps) );
		}
	}


	private boolean checkComponents(InterfaceAIFComponent[] selectedBOMLines, Frame parent)
	{
		Registry r = Registry.getRegistry(this);

		if( selectedBOMLines == null || selectedBOMLines.length == 0 )
		{
			if( parent == null )
			{
				System.out.println( "NewAliasCommand: " + r.getString("noObjectsSelected") );
			}
			else
			{
				MessageBox.post( parent, r.getString("noObjectsSelected"), 
					r.getString("newAliasError.TITLE"), MessageBox.WARNING );
			}
			return false;
		}
		// An empty array was rejected above, so the loop checks at least one entry.
		for( int i = 0; i < selectedBOMLines.length; i++ )
		{
			// A single null or other-typed entry rejects the whole selection, even when the rest
			// are valid.
			if( selectedBOMLines[i] == null ||
				!((selectedBOMLines[i] instanceof IMANComponentItemRevision) ||
				  (selectedBOMLines[i] instanceof IMANComponentItem)) )
			{
				if( parent == null )
				{
					System.out.println( "NewAliasCommand: " + r.getString("invalidObjectsSelected") );
				}
				else
				{
					MessageBox.post( parent, r.getString("invalidObjectsSelected"), 
						r.getString("newAliasError.TITLE"), MessageBox.WARNING );
				}
				return false;
			}
		}
		return true;
	}
}
