package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This class is used create IMAN specific menus and combines duplicated code
 * from various environments. The journal command is invoked and the target set is
 * ignored.
 * @file JournalAction.java
 */
public class JournalAction extends AbstractAIFAction
{
	/**
	 * Constructor
	 */
	public JournalAction(AbstractAIFApplication app, Frame parent, String key)
	{
		super(app, parent, key);
	}
	/**
	 * Constructor
	 */
	public JournalAction(AbstractAIFUIApplication app, String key)
	{
		super(app, key);
	}

	/**
	 * To perform the journal action
	 */
	public void run()
	{
		AbstractAIFCommand cmd = null;
		try
		{
			// The selection is ignored; the command gets only the parent frame and the session,
			// which must be an IMANSession for the cast.
			IMANSession session = (IMANSession)application.getSession();
			// Get the operation key.
			String commandKey = getCommandKey();
			// There is no null check on the key or the created command; any failure reaches the
			// catch below and is posted against the parent frame.
			cmd = (AbstractAIFCommand)registry.newInstanceForEx(commandKey, new Object[]
			  {parent, session});
			// Execute the command.
			cmd.executeModal();
		}
		catch (Exception ex)
		{
			MessageBox.post(parent, ex);
		}
	}
}
