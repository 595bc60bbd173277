package com.velnerix.iman.commands.usersetting;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AbstractAIFSession;

import java.awt.Frame;

/**
 * This is an IMAN command class. It calls the UserSettingDialog.
 *
 * @see UserSettingDialog
 */
public class UserSettingCommand extends AbstractAIFCommand
{
	/**
	 * The dialog is created here, at construction, and registered as this command's runnable.
	 */
	public UserSettingCommand( Frame parent, AbstractAIFSession session )
	{
		setRunnable( new UserSettingDialog( parent, session ) );
	}
}
