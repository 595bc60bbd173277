/*
 * Wraps the work-context assignment dialog as a command. Each constructor builds an
 * AssignWorkContextDialog for the given parent window and targets, and sets it as the command's
 * runnable, so running the command shows the dialog.
 */
package com.velnerix.iman.commands.workcontext;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;

import java.awt.Frame;

public class AssignWorkContextCommand extends AbstractAIFCommand
{
	public AssignWorkContextCommand( AIFDesktop parentFrame, InterfaceAIFComponent pasteTarget ) 
	{ 
		// The dialog only accepts arrays, so a single target is put into a one-element array.
		InterfaceAIFComponent pasteTargets[] = { pasteTarget };
		this.setRunnable( new AssignWorkContextDialog( parentFrame, pasteTargets ) );
	}
		
	public AssignWorkContextCommand( Frame parentFrame, InterfaceAIFComponent pasteTarget ) 
	{ 
		InterfaceAIFComponent pasteTargets[] = { pasteTarget };
		this.setRunnable( new AssignWorkContextDialog( parentFrame, pasteTargets ) );
	}
	
	public AssignWorkContextCommand( AIFDesktop parentFrame, InterfaceAIFComponent[] pasteTargets ) 
	{ 
		this.setRunnable( new AssignWorkContextDialog( parentFrame, pasteTargets ) );
	}
		
	public AssignWorkContextCommand( Frame parentFrame, InterfaceAIFComponent[] pasteTargets ) 
	{ 
		this.setRunnable( new AssignWorkContextDialog( parentFrame, pasteTargets ) );
	}
}
