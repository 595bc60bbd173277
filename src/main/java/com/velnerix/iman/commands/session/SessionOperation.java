/*
 * Runs one of two session actions chosen by a string code: "remove" has the kernel's session
 * manager remove the given session, while "attach" closes the desktop's current application and
 * reposts the same application class bound to that session; any other code does nothing.
 */
package com.velnerix.iman.commands.session;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANException;

/**
 * This class performs a remove or attach session action.
 */
public class SessionOperation extends AbstractAIFOperation
{
	/**
	 * Compared with equals in executeOperation, so it must be non-null there.
	 */
	private String actionCode = null;
	private AbstractAIFUIApplication application;
	private AIFDesktop desktop;
	private AbstractAIFSession selectedSession;

	public SessionOperation(AbstractAIFUIApplication application, String code, AbstractAIFSession session)
	{
		this.actionCode = code;
		this.application = application;
		// The desktop is fetched at construction, so application must be non-null.
		this.desktop = this.application.getDesktop();
		this.selectedSession = session;
	}

	public void executeOperation() throws IMANException
	{
		if(this.actionCode.equals("remove"))
		{
			this.desktop.getKernel().getSessionManager().removeSession(selectedSession);
		}
		else
		if(this.actionCode.equals("attach"))
		{
			this.desktop.closeCurrentApplication();
			this.desktop.postApplication(this.application.getClass().getName(), this.selectedSession);
			// Cleared after posting, so the operation keeps no reference to the attached session.
			this.selectedSession = null;
		}
	}

}
