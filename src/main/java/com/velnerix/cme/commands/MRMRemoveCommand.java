/*
 * Builds the remove dialog by name from the mrm registry, handing it the contexts to remove and
 * the frame, and runs it as the command.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * This class runs the remove dialog created from the mrm registry
 */
public class MRMRemoveCommand extends AbstractAIFCommand
{

	public MRMRemoveCommand( AIFComponentContext[] remItems,  Frame frame)
	{
		Registry mrmReg = Registry.getRegistry("com.velnerix.cme.mrm.mrm");
        Object [] initializers = new Object[2];
		initializers[0] = remItems;
		initializers[1] = frame;
		AbstractAIFDialog dialog =
		        (AbstractAIFDialog) mrmReg.newInstanceFor("MRMRemoveDialog", initializers );

		// With no dialog from the registry, no runnable is set.
		if( dialog != null )
		{
			setRunnable(dialog);
		}
	}
}
