/*
 * Save-as variant of the revise dialog; both constructors pass to ReviseDialog, the second also
 * forwarding isPartial.
 */
package com.velnerix.iman.commands.saveas;

import com.velnerix.iman.commands.revise.ReviseDialog;

public class SaveAsItemRevDialog extends ReviseDialog
{
	public SaveAsItemRevDialog (SaveAsItemRevCommand command)
	{
		super(command);
	}
	
	public SaveAsItemRevDialog (SaveAsItemRevCommand command, Boolean isPartial )
	{
		super(command, isPartial);
	}
}
