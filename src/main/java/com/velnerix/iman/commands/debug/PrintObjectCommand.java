package com.velnerix.iman.commands.debug;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

/**
 * Lets you print objects known to the current server
 */
public class PrintObjectCommand extends AbstractAIFCommand
{
	/**
	 * Instantiates and shows the Print Dialog.
	 */
	public PrintObjectCommand(Frame frame, IMANSession sess)
    {
		// Building the command opens the dialog at once.
		PrintObjectDialog dialog = new PrintObjectDialog(frame,sess);
		dialog.show();
    }

	/**
	 * Instantiates and shows the Print Dialog.
	 */
	public PrintObjectCommand(IMANSession sess)
	{
		// Without a parent frame, null is passed as the owner.
		PrintObjectDialog dialog = new PrintObjectDialog(null,sess);
		dialog.show();
	}
}
