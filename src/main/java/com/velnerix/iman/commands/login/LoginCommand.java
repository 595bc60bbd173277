package com.velnerix.iman.commands.login;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.InterfaceServerConnection;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Launches a login dialog on the underlying session upon execution
 */
public class LoginCommand extends AbstractAIFCommand
{
	/** the underlying session */
	private AbstractAIFSession session;
	
	/** our runnable in the case of a manual login */
	private ManualLogin manualLogin = null;
	
	/** registry reference for commands */
	private Registry registry;
	
	/** Logical name of the SSO Url */
	private final String TC_SSO_LOGIN_URL = "TC_SSO_LOGIN_URL";

	
	/**
	 * Constructs a log in command from the specified session
	 * @param session the session to log into
	 */
	public LoginCommand (AbstractAIFSession session)
	{
		// Retain a reference to our session
		this.session = session;

		// Check for proper session type
		if (this.session instanceof IMANSession)
		{
			// Check if SSO enabled
			if( isSSOEnabled() == true )
			{
				// Use SSO Login Dialog
				setRunnable(new SSOLoginDialog((IMANSession)this.session));
			}
			else
			{
				// Use our login dialog as a runnable 
				setRunnable(new LoginDialog ((IMANSession) this.session));
			}
		}
		else
		{
			// Error message
			System.err.println ("Error in [" + getClass ().getName () + "]");
			// No runnable is set when the session is not an IMANSession; the command is still
			// built and only this message reports the problem.
			System.err.println (" -> session is not an instance of an IMANSession!");
		}
	}

	
	/**
	 * Constructs a log in command from the specified session
	 * @param session the session to log into
	 * @param application the application to log into
	 */
	public LoginCommand (AbstractAIFSession session, AbstractAIFApplication application)
	{
		// Retain a reference to our session
		this.session = session;
		
		// Check for proper session type
		if (this.session instanceof IMANSession)
		{
			// Check if SSO enabled
			if( isSSOEnabled() == true )
			{
				// Use SSO Login Dialog
				if (application instanceof AbstractAIFUIApplication)
					setRunnable(new SSOLoginDialog(((AbstractAIFUIApplication) application).getDesktop(), (IMANSession)this.session));
				else
					setRunnable(new SSOLoginDialog ((IMANSession) this.session));
			}
			else
			{
				// Use our login dialog as a runnable 
				if (application instanceof AbstractAIFUIApplication)
					setRunnable(new LoginDialog(((AbstractAIFUIApplication) application).getDesktop(), (IMANSession) this.session));
				else
					setRunnable(new LoginDialog ((IMANSession) this.session));
			}
		}
		else
		{
			// Error message
			System.err.println ("Error in [" + getClass ().getName () + "]");
			// Same error path; when the session is valid, the application only supplies an owner
			// desktop if it is an AbstractAIFUIApplication, otherwise an ownerless dialog is used.
			System.err.println (" -> session is not an instance of an IMANSession!");
		}
	}

	
	/**
	 * Constructs a log in command from the specified session
	 * @param session the session to log into
	 * @param desktop the desktop to use for the login console
	 */
	public LoginCommand (AbstractAIFSession session, Frame desktop)
	{
		// Retain a reference to our session
		this.session = session;
		
		// Check for proper session type
		if (this.session instanceof IMANSession)
		{
			// Check if SSO enabled
			if( isSSOEnabled() == true )
			{
				// Use SSO Login Dialog
				setRunnable(new SSOLoginDialog(desktop, (IMANSession) this.session));
			}
			else
			{
				// Use our login dialog as a runnable
				setRunnable(new LoginDialog (desktop, (IMANSession) this.session));
			}
		}
		else
		{
			// Error message
			System.err.println ("Error in [" + getClass ().getName () + "]");
			// The desktop is passed through as the dialog owner without a null check.
			System.err.println (" -> session is not an instance of an IMANSession!");
		}
	}

    
	/**
	 * Constructs a log in command on the specified session using the specified 
	 * parameters
	 * @param session the session to log into
	 * @param userName the account name
	 * @param password the account password
	 * @param group group for the user
	 * @param role role for the user
	 */
	public LoginCommand (IMANSession session, String userName, String password, String group, String role)
	{
		// Delegates with useDialog false, so a failed scripted login never falls back to an
		// interactive dialog.
		this (session, userName, password, group, role, false);
	}

	
	/**
	 * Constructs a log in command on the specified session using the specified 
	 * parameters
	 * @param session the session to log into
	 * @param userName the account name
	 * @param password the account password
	 * @param group group for the user
	 * @param role role for the user
	 * @param useDialog flag indicating whether or not to show a login dialog
	 */
	public LoginCommand (IMANSession session, String userName, String password, String group, String role, boolean useDialog)
	{
		// Retain a reference to our session
		this.session = session;

		// For a manual login, we do not use the runnable approach, instead 
		// we just execute it directly
		manualLogin = new ManualLogin (session, userName, password, group, role, useDialog);
	}		


	/**
	 * Executes this starting the log in process
	 * @exception Exception all encompassing
	 */
	protected void executeCommand () throws Exception
	{
		// Check for a manual login
		if (manualLogin != null)
		{
			// Execute the manual login
			manualLogin.runEx ();
		}
		else
		{
			// Handle the super call
			super.executeCommand ();
		}
	}

	/**
	 * The SSO choice is made once, inside the constructors before setRunnable, so a later change
	 * to the registry entry does not affect an existing command. As a side effect this caches the
	 * command registry in the field.
	 */
	private boolean isSSOEnabled()
	{
		// get the registry
		registry = Registry.getRegistry(this);

		// get url names
		String ssoLoginUrl = registry.getString(TC_SSO_LOGIN_URL,null);
		// A missing key returns the null default, and a blank value counts as not configured; only
		// a non-empty URL selects the SSO dialog.
		if( ssoLoginUrl!=null && ssoLoginUrl.length()>0 )
		{
			return true;
		}

		return false;
	}

	/**
	 * Inner class to handle a manual log in
	 */
	private class ManualLogin                                    implements Runnable
	{
		/** our underlying login operation */
		LoginOperation loginOp;
		
		/** the session */
		IMANSession 		  session;
		
		/** flag indicating whether or not to show a dialog after the login attempt */
		boolean				  useDialog;


		/**  	
		 * Constructs a ManualLogin on the specified session with the supplied
		 * parameters
		 * @param session the target session
		 * @param userName the underlying account name
		 * @param password the associated account password
		 * @param group group for the user
		 * @param role role for the user
		 * @param useDialog flag indicating whether or not to show a dialog after 
		 * 					the login attempt
		 */
		public ManualLogin (IMANSession session, String userName, String password, String group, String role, boolean useDialog)
		{
			// Retain a reference to our session
			this.session = session;
			
			// Retain the dialog flag
			this.useDialog = useDialog;

			// The server is the one of the server list whose marker is the session's ID, else
			// the list's first.
			InterfaceServerConnection[] servers = new ServerComboBox(session).getServerEntries();
			loginOp = new LoginOperation(session, userName, password, group, role,
					servers != null && servers.length > 0 ? servers[0] : null);
		}

		
		/**
		 * Implement the Runnable interface
		 */
		public void run ()
		{
			// Wrap the runEx to catch the exceptions
			try
			{
				// Execute the external run
				runEx ();
			} 
			catch (Exception ex)
			{
			}
		}


		/**
		 * Execute our internal operation
		 * @exception Exception all encompassing - thanks to the operation
		 */
		public void runEx () throws Exception
		{
			// Execute the operation
			loginOp.executeOperation ();
			
			// If we did not successfully log in and desire a dialog
			if (!session.isLoggedIn () && useDialog)
			{
				// Execute a log in command
				new LoginCommand (session).executeModal ();
			}
		}
	}
}
