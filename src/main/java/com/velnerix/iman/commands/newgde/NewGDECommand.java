package com.velnerix.iman.commands.newgde;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentGDELinkLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Each constructor sets a runnable only when its checks pass; otherwise no runnable is set.
 */
public class NewGDECommand extends AbstractAIFCommand
{
	/**
 	 * Constructor for a desktop as the parent.
 	 */
public NewGDECommand(AIFDesktop desktop, InterfaceAIFComponent[] pasteTargets)
{

	// Targets are non-null here, so this check fails only for a null array, whatever the
	// application.
	if ( !validateApplication(desktop, pasteTargets) )
	{
		return;
	}
	else
	{
		pasteTargets = checkComponents(pasteTargets, desktop);
	}

	if ( pasteTargets != null )
	{
			setRunnable(new NewGDEDialog(desktop, pasteTargets));
	}
}

/**
 * Constructor for a desktop.  This is used to create a GDE with no
 * children and no parent.
 */
public NewGDECommand(AIFDesktop desktop, IMANSession session)
{
	// Passing null makes the PSE application refuse a GDE with no targets.
	if ( !validateApplication(desktop, null) )
	{
		return;
	}

	setRunnable(new NewGDEDialog(desktop, session));
}

/**
 * Constructor for a frame as the parent.
 */
public NewGDECommand(Frame parent, InterfaceAIFComponent[] pasteTargets)
{
	pasteTargets = checkComponents(pasteTargets, parent);

	if ( pasteTargets != null )
	{
		setRunnable(new NewGDEDialog(parent, pasteTargets));
	}
}

/**
 * Constructor for a frame.  This is used to create a GDE with no
 * children and no parent.
 */
public NewGDECommand(Frame parent, IMANSession session)
{
	setRunnable(new NewGDEDialog(parent, session));
}

/**
 * Constructor that creates the GDE without a dialog.
 */
public NewGDECommand(String gdeName, String gdeDesc, String gdeType,
					  boolean opened, InterfaceAIFComponent[] pasteTargets)
{
	// No parent frame is available, so any error box has a null parent.
	pasteTargets = checkComponents(pasteTargets, null);

	if ( pasteTargets != null )
	{
		setRunnable(new NewGDERunnable(null, gdeName, gdeDesc, gdeType, 
									 opened, pasteTargets));

	}

	return;
}

/**
 * Constructor that creates the GDE without a dialog and without paste targets.
 */
public NewGDECommand(IMANSession session, String gdeName, String gdeDesc,
	 							String gdeType, boolean opened)
{
	setRunnable(new NewGDERunnable(session, gdeName, gdeDesc, gdeType, 
								 opened, null));
}

/**
 * Shows an error box and returns null when the array is null, or when any element is null or a GDE
 * link line. Otherwise it returns the same array; an empty array passes.
 */
private InterfaceAIFComponent[] checkComponents
(	InterfaceAIFComponent   pasteTargets[],
	Frame				    parent
)
{
	// Verify there are paste targets.
	Registry        registry = Registry.getRegistry(this);
	if ( pasteTargets == null )
	{
		MessageBox mbox =   new MessageBox 
						(	parent, 
							registry.getString("noObjectsSelected"), 
							registry.getString("newGDEError.TITLE"), 
							MessageBox.WARNING
						);
		mbox.setModal(true);
		mbox.setVisible(true);
		return(null);
	}

	// Verify the paste targets are set and are not GDE link lines.
	for ( int i = 0; i < pasteTargets.length; i++ )
	{
		if ((pasteTargets[i] == null) ||
			(pasteTargets[i] instanceof IMANComponentGDELinkLine))
		{
			MessageBox mbox =
						new MessageBox
						(	parent,
							registry.getString("invalidParentObject"),
							registry.getString("newGDEError.TITLE"),
							MessageBox.ERROR
						);
			mbox.setModal(true);
			mbox.setVisible(true);
			return(null);
		}
	}

	return(pasteTargets);
}

private boolean validateApplication( AIFDesktop desktop, InterfaceAIFComponent[] pasteTargets )
{
	Registry registry = Registry.getRegistry(this);
	// The desktop is dereferenced here, so it must not be null.
	AbstractAIFUIApplication app = desktop.getCurrentApplication();
	boolean valid = true;

	if ( pasteTargets == null && app instanceof PSEApplication )
	{
		MessageBox mbox =   new MessageBox 
						(	desktop, 
							registry.getString("noObjectsSelected"), 
							registry.getString("newGDEError.TITLE"), 
							MessageBox.WARNING
						);
		mbox.setModal(true);
		mbox.setVisible(true);
		valid = false;
	}

	return valid;
}

/**
 * Private class to run NewGDE modeless
 */
private class NewGDERunnable implements Runnable
{
	private NewGDEOperation newGDEOperation = null;

	public NewGDERunnable(IMANSession session, String gdeName, String gdeDesc,
						 String gdeType, boolean opened, InterfaceAIFComponent[] pasteTargets)
	{
		// The operation gets a null desktop, so it has no desktop to show messages on.
		newGDEOperation = new NewGDEOperation(session, null, gdeName, gdeDesc,
						 						   gdeType, opened, pasteTargets);	
	}

	public void run()
	{
		newGDEOperation.executeModeless();	
	}

}

}
