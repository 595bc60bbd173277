package com.velnerix.iman.commands.newgdelink;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentGDELinkLine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 *  The <code>NewGDELinkCommand</code> is the base command for creating new
 *  GeneralDesignElementLinks IMAN objects.
 */
public class NewGDELinkCommand extends AbstractAIFCommand 
{
	/** 
	 *  Constructor creates the <code>NewGDELinkCommand</code> 
	 *  which when executed displays the GDE link creation dialog box
	 *  for the given paste targets.
	 */
	public NewGDELinkCommand(AIFDesktop desktop, InterfaceAIFComponent[] pasteTargets) 
	{
		// check to see if we are in the PSE so that we can validate
		if (!validateApplication(desktop, pasteTargets))
		{
			// this has already been handled
			return;
		}

		// A null array also fails here outside the PSE, so this constructor never accepts missing
		// targets.
		InterfaceAIFComponent[] pasteTargets2 = checkComponents(pasteTargets, desktop);

		// A null result means an error box was already shown, and no runnable is set.
		if (pasteTargets2 == null)
		{
			// in this case the checkComponents() method has
			// handled the errors so return
			return;
		}

		setRunnable(new NewGDELinkDialog(desktop, pasteTargets2));
	}

	/**
	 *  Constructor creates the <code>NewGDELinkCommand</code> 
	 *  which when executed displays the GDE link creation dialog box
	 *  without paste targets.
	 */
	public NewGDELinkCommand(AIFDesktop desktop, IMANSession session) 
	{
		// check to see if we are in the PSE so that we can validate
		if (!validateApplication(desktop, null))
		{
			// this has already been handled
			return;
		}

		// Inside the PSE validateApplication refuses this case; elsewhere the dialog opens with no
		// targets.
		setRunnable(new NewGDELinkDialog(desktop, session));
	}

	/** 
	 *  Constructor creates the <code>NewGDELinkCommand</code> 
	 *  which when executed displays the GDE link creation dialog box
	 *  for the given paste targets.
	 */
	public NewGDELinkCommand(Frame parent, InterfaceAIFComponent[] pasteTargets) 
	{
		InterfaceAIFComponent[] pasteTargets2 = checkComponents(pasteTargets, parent);

		if (pasteTargets2 == null)
		{
			// in this case the checkComponents() method has
			// handled the errors so return
			return;
		}

		setRunnable(new NewGDELinkDialog(parent, pasteTargets2));
	}

	/**
	 *  Constructor creates the <code>NewGDELinkCommand</code> 
	 *  which when executed displays the GDE link creation dialog box
	 *  without paste targets.
	 */
	public NewGDELinkCommand(Frame parent, IMANSession session) 
	{
		// No application check is made here, so the dialog always opens without targets.
		setRunnable(new NewGDELinkDialog(parent, session));
	}

	/**
	 *  Constructor creating the <code>NewGDELinkCommand</code> which
	 *  when executed will create a new GDE link for the given paste targets.
	 *  This is used when we already have all of the information that we need
	 *  and do not need to display a dialog window to the user.
	 */
	public NewGDELinkCommand(String gdeName, String gdeDescription, String type, boolean openOnCreateFlag, InterfaceAIFComponent[] pasteTargets) 
	{
		// With no frame, any error box from checkComponents has no parent window.
		InterfaceAIFComponent[] pasteTargets2 = checkComponents(pasteTargets, null);

		if (pasteTargets2 == null)
		{
			// in this case the checkComponents() method has
			// handled the errors so return
			return;
		}

		// Builds the operation at once, with no desktop and no dialog shown.
		setRunnable(new NewGDELinkRunnable(null, gdeName, gdeDescription, type, openOnCreateFlag, pasteTargets2));
	}

	/**
	 *  Constructor creating the <code>NewGDELinkCommand</code> which
	 *  when executed will create a new GDE link without paste targets.
	 *  This is used when we already have all of the information that we need
	 *  and do not need to display a dialog window to the user.
	 */
	public NewGDELinkCommand(IMANSession session, String gdeName, String gdeDescription, String type, boolean openOnCreateFlag) 
	{	
		// No targets are checked here; the operation gets a null target array.
		setRunnable(new NewGDELinkRunnable(session, gdeName, gdeDescription, type, openOnCreateFlag, null));
	}
	
	/**
	 * Returns the targets unchanged when every entry passes, or null after a modal error box. A
	 * null array is rejected, while an empty array passes with no message.
	 */
	private InterfaceAIFComponent[] checkComponents(InterfaceAIFComponent[] pasteTargets, Frame parent) 
	{
		Registry registry = Registry.getRegistry(this);

		if (pasteTargets == null) 
		{
			MessageBox errorMessageBox = new MessageBox(parent, registry.getString("noObjectsSelected"), registry.getString("newGDELinkError.TITLE"), MessageBox.WARNING);
			errorMessageBox.setModal(true);		
			errorMessageBox.setVisible(true);
			return null;
		}
		
		// make sure the objects in the parent array are valid for
		// this new object
		for (int i = 0; i < pasteTargets.length; i++) 
		{
			// An entry is rejected when null, or when it is a GDE line that is not also a GDE link
			// line; any other component type passes.
			if ((pasteTargets[i] == null) || (!(pasteTargets[i] instanceof IMANComponentGDELinkLine) && (pasteTargets[i] instanceof IMANComponentGDELine)))
			{
				MessageBox errorMessageBox = new MessageBox(parent, registry.getString("invalidParentObject"), registry.getString("newGDELinkError.TITLE"), MessageBox.ERROR);
				errorMessageBox.setModal(true);		
				errorMessageBox.setVisible(true);
				return null;
			}
		}
		
		return pasteTargets;
	}

	/**
	 * Only the PSE requires targets, so a null array is accepted in any other application. The
	 * desktop must be non-null because its current application is read directly.
	 */
	private boolean validateApplication(AIFDesktop desktop, InterfaceAIFComponent[] pasteTargets) 
	{
		// assume everything is going to work
		boolean valid = true;

		// get the registry and current application so that we can test and react
		Registry registry = Registry.getRegistry(this);
		AbstractAIFUIApplication currentApplication = desktop.getCurrentApplication();
		
		// if there are no targets and we are in the PSE throw a message up 
		// that the user will have to select an object

		if ((pasteTargets == null) && (currentApplication instanceof PSEApplication)) 
		{
			MessageBox errorMessageBox = new MessageBox(desktop, registry.getString("noObjectsSelected"), registry.getString("newGDELinkError.TITLE"), MessageBox.WARNING);
			errorMessageBox.setModal(true);		
			errorMessageBox.setVisible(true);
			valid = false;
		}

		return valid;
	}

	/**
	 * Holds a single operation built in the constructor, so every run executes that same operation
	 * object.
	 */
	private class NewGDELinkRunnable implements Runnable 
	{
		private NewGDELinkOperation newGDELinkOperation = null;

		public NewGDELinkRunnable(IMANSession session, String gdeName, String gdeDescription, String type, boolean openOnCreateFlag, InterfaceAIFComponent[] pasteTargets) 
		{
			newGDELinkOperation = new NewGDELinkOperation(session, null, gdeName, gdeDescription, type, openOnCreateFlag, pasteTargets);
		}

		public void run() 
		{
			newGDELinkOperation.executeModeless();
		}
	}
}
