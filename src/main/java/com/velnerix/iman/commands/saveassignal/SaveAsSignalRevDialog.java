/*
 * Dialog for the signal save-as, passing its command, and optionally a Boolean, to the signal
 * revise dialog.
 */
package com.velnerix.iman.commands.saveassignal;

import com.velnerix.iman.commands.revisesignal.SignalReviseDialog;

public class SaveAsSignalRevDialog extends SignalReviseDialog
{
	public SaveAsSignalRevDialog(SaveAsSignalRevCommand command)
	{
		super(command);
	}

	public SaveAsSignalRevDialog(SaveAsSignalRevCommand command,Boolean b)
	{
		super(command,b);
	}
}
