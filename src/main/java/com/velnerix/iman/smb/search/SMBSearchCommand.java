/*
 * Builds a dialog from the registry's "openSearchDialog" entry, passing the frame, session, type
 * name, detail, page and selection, and sets it as this command's runnable.
 */
package com.velnerix.iman.smb.search;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.caese.search.CAESearchDlgSelection;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class SMBSearchCommand extends AbstractAIFCommand {
	 
	public SMBSearchCommand(Frame frame, IMANSession session, String typeName, String detail, Integer staticPage, CAESearchDlgSelection selection)  {
		
		super();
		Registry r = Registry.getRegistry(this);
		// The cast requires the registry-built object to be an AbstractAIFDialog, and the argument
		// order must match its constructor.
		AbstractAIFDialog dialog = (AbstractAIFDialog) r.newInstanceFor("openSearchDialog",
				new Object[] { frame, session, typeName, detail, staticPage, selection });
		setRunnable(dialog); 
		
	}
		
}
