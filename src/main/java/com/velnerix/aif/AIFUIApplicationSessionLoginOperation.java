/*
 * Logs a session in for the desktop and, when an application class name is given, posts that
 * application once login succeeds. executeOperation moves the desktop's property-change listening
 * from the current application to the session and sets a status message naming the application. It
 * then runs either the session's own login command modally or its default login, showing any error
 * in a modal box. In a finally block the desktop stops listening to the session, and then either
 * the application is posted or the desktop listens to the previous application again.
 */
package com.velnerix.aif;

import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.MessageBox;

public class AIFUIApplicationSessionLoginOperation extends AbstractAIFOperation
{

	AIFDesktop desktop;
	AbstractAIFSession session;
	String appClassName;

	public AIFUIApplicationSessionLoginOperation(AIFDesktop desktop, AbstractAIFSession session)
	{
		// With a null class name, no login status message is set and no application is posted
		// afterwards.
		this(desktop, session, null);
	}

	public AIFUIApplicationSessionLoginOperation(AIFDesktop desktop, AbstractAIFSession session, String appClassName)
	{
		this.desktop = desktop;
		this.appClassName = appClassName;
		this.session = session;
	}

	public void executeOperation() throws Exception
	{
		AbstractAIFUIApplication currentApp;
		AbstractAIFCommand loginCommand;

		currentApp = desktop.getCurrentApplication();
		if (currentApp != null)
			currentApp.removePropertyChangeListener(desktop);
		session.addPropertyChangeListener(desktop, true);

		if (appClassName != null)
		{
			// Set message indicating which application is under login
			String launchExpress = null;
			// LAUNCH_EXPRESS equal to "true", in any case, selects the ".EXPRESSTITLE" registry
			// key, and any other value selects ".TITLE"; both fall back to the class name itself.
			String sysProp = System.getProperty("LAUNCH_EXPRESS");

			if (sysProp != null)
			{
				launchExpress = System.getProperty("LAUNCH_EXPRESS");
			}

			if (launchExpress != null && launchExpress.equalsIgnoreCase("true"))
			{
				session.setStatus(desktop.getRegistry().getString("loginForApp") + " " + desktop.getRegistry().getString(appClassName + ".EXPRESSTITLE", appClassName));

			}
			else
			{
				session.setStatus(desktop.getRegistry().getString("loginForApp") + " " + desktop.getRegistry().getString(appClassName + ".TITLE", appClassName));
			}
		}

		loginCommand = null;
		// check to see if we should use default login, or start command
		try
		{
			// Any exception from getLoginCommand is treated like having no command, so the default
			// session.login() runs.
			loginCommand = session.getLoginCommand(new Object[] { session, desktop });
		}
		catch (Exception ex)
		{
			loginCommand = null;
		}

		try
		{
			try
			{
				if (loginCommand == null)
				{
					session.login();
				}
				else
				{
					// must suspend before showing the dialog, or
					// execution thread may call executedOperation
					session.suspendOperation(this);
					loginCommand.executeModal();
				}
			}
			catch (Exception ex)
			{
				// Show error dialog box
				com.velnerix.util.MessageBox msgBox = new com.velnerix.util.MessageBox(this.desktop, ex);
				// Errors from either login path are shown in a modal box and not rethrown, so
				// executeOperation completes normally and the finally block decides the outcome
				// from the login state alone.
				msgBox.setModal(true);
				msgBox.setVisible(true);
			}
		}
		finally
		{
			session.removePropertyChangeListener(desktop);
			// If the login was cancelled or failed, the previous application regains the desktop
			// as a listener.
			if (session.isLoggedIn())
			{
				// set default session
				if (appClassName != null)
				{
					desktop.postApplication(appClassName, session);
				}
			}
			else if (currentApp != null)
			{
				// reset propertychangelistener on current app if cancel on
				// session login
				currentApp.addPropertyChangeListener(desktop, true);
			}
		}
	}
}
