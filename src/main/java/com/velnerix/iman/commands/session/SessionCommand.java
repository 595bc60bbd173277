package com.velnerix.iman.commands.session;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Frame;

/**
  *         SessionCommand is the command class that runs the SessionDialog.
  */

public class SessionCommand extends AbstractAIFCommand
{
	public SessionCommand(Frame frame, AbstractAIFUIApplication application )
	{
		// The dialog is built when the command is constructed and then run as the command's
		// runnable.
		setRunnable(new SessionDialog(frame, application));
	}
}
