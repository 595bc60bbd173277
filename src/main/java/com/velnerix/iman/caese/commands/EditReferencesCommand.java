package com.velnerix.iman.caese.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.dialogs.EditReferencesDialog;

import java.awt.Frame;

/**
 * A class to impliment the "Edit Reference" (link method) command.
 */
public class EditReferencesCommand extends AbstractAIFCommand
{
	// The actual dialog
	private EditReferencesDialog lnkEditReferencesDialog = null;


    /**
      * Contructor
     */
    public EditReferencesCommand(Frame parent, InterfaceAIFComponent [] selections)
    {
		// A null selection array leaves the command with no runnable. An empty array still builds
		// the dialog.
		if(selections != null)
		{
			lnkEditReferencesDialog = new EditReferencesDialog(parent, selections);
			// give AIF the dialog to run
			setRunnable(lnkEditReferencesDialog);
		}
    }
}
