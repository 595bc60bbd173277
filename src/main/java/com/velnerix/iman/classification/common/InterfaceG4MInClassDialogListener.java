package com.velnerix.iman.classification.common;

import com.velnerix.aif.kernel.AIFComponentContext;

import java.util.EventListener;

/**
 * The dialog is passed along with the selected lines, so one listener can serve several dialogs.
 */
public interface InterfaceG4MInClassDialogListener extends EventListener
{
	/**
	 * This is the method to call when the selected instance is changd in an InClassDialog
	 * @param bomLines 
	 * @param theInClassDialog ( G4MInClassDialog)
	 */ 
	public void inClassDialogInstanceSelected( AIFComponentContext[] bomLines, G4MInClassDialog theInClassDialog ) ;
	
} // End InterfaceG4MInClassDialogListener
