package com.velnerix.iman.commands.namedreferences;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANComponentDataset;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Each constructor builds the dialog at once and sets it as the command's runnable. The forms
 * differ only in the owner passed to the dialog.
 */
public class NamedReferencesCommand extends AbstractAIFCommand
{
	/**
	 * Construct the NamedReferencesCommand for the named references of a dataset.
	 * This constructor assumes that the parent Frame is the owner for this Dialog.
	 * @param dCmp An IMANComponentDataset on which to perform the actions.
	 * @param parent	The parent Frame for this dialog.
	 */
	public NamedReferencesCommand(IMANComponentDataset dCmp, Frame parent)
	{
		super();
		setRunnable(new NamedReferencesDialog(dCmp, parent));
	}

	/**
	 * Construct the NamedReferencesCommand for the named references of a dataset.
	 * @param dCmp An IMANComponentDataset on which to perform the actions.
	 * @param owner The Dialog owner for this operation.
	 */
	public NamedReferencesCommand(IMANComponentDataset dCmp, Dialog owner)
	{
		super();
		setRunnable(new NamedReferencesDialog(dCmp, owner));
	}

	/**
	 * Construct the NamedReferencesCommand for the named references of a dataset.
	 * @param dCmp An IMANComponentDataset on which to perform the actions.
	 */
	public NamedReferencesCommand(IMANComponentDataset dCmp)
	{
		super();
		setRunnable(new NamedReferencesDialog(dCmp));
	}
}
