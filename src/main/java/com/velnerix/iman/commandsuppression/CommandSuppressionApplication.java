package com.velnerix.iman.commandsuppression;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.kernel.SessionChangedEvent;

/**
 * This class builds the CommandSuppression application.
 */

public class CommandSuppressionApplication
	extends AbstractIMANAdminApplication
{
	protected CommandSuppressionApplicationPanel panel;

	public CommandSuppressionApplication(AIFDesktop desktop)
		throws Exception
	{
		super(desktop);

		// getApplicationPanel must return a CommandSuppressionApplicationPanel, or this cast
		// throws.
		panel = (CommandSuppressionApplicationPanel)getApplicationPanel();
	}

	public void initialize()
	{
		panel.startInitializeOperation();
	}

	public void sessionChanged(SessionChangedEvent e)
	{
		// find out whether the user is DBA privileged before the session
		// change, so that the read-only checking can be done

		boolean wasPrivileged = isDBAPrivileged();

		super.sessionChanged(e);

		// if the privilege changed, then set the readOnlyFlag and
		// update the title such that readonly will be displayed
		// accordingly

		boolean privileged = isDBAPrivileged();

		// When the privilege is unchanged, the read-only flag, buttons and title are left
		// untouched.
		if (wasPrivileged != privileged)
		{
			panel.setReadOnlyFlag(!privileged);

			// user is DBA privileged
			if (privileged)
			{
				panel.enablePanelButtons();

				getApplicationHeader().setName(getTitle());
			}
			else
			{
				panel.disablePanelButtons();

				// The read-only suffix is appended to the plain title; the privileged branch
				// resets it to the plain title.
				getApplicationHeader().setName(getTitle() +
						getRegistry().getString("CommandSuppressionReadOnly.TITLE"));
			}
      	}
	}


}
