package com.velnerix.iman.commands.login;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.InterfaceServerConnection;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Logs the underlying session into a server upon execution
 */
public class LoginOperation extends AbstractAIFOperation
{
	/** reference to the current session */
	private IMANSession session;
	 
	/** the user name */
	private String user;
	
	/** the password */
	private String pass;
	
	/** the group name */
	private String group;
		
	/** the role name */
	private String role;
	
	/** the server */
	private InterfaceServerConnection serverConnection = null;

	/** registry reference for this class */
	private Registry registry;

    
    /**
	 * Creates a LoginOperation
	 * @param session the current session instance
	 * @param userName the name of the user logging in
	 * @param userPassword the password of the user logging in
	 * @param group the group to be assigned
	 * @param role the role to be assigned
	 * @param serverInfo the InterfaceServerConnection to connect to
	 */
    public LoginOperation(
            IMANSession session, String userName, String userPassword, 
            String group, String role, InterfaceServerConnection serverInfo)
    {
		// Retain a reference to the properties passed in 
		this.session = session;
		user = userName;
		pass = userPassword;
        this.group = group;
        this.role = role;
		// A null server makes executeOperation do nothing and leaves the start message unset; a
		// null user also skips the start message.
		serverConnection = serverInfo;
		
		// Retain the registry instance for future use
		registry = Registry.getRegistry(this);

		// We need robust start message
		if (serverConnection != null && user != null)
		{
			// Set the start message on the upper class
			setStartMessage(registry.getString("loggingIntoServer") + " " +
							serverConnection.toString() + " " + 
							registry.getString("logginInForUser") + " " + 
							user + "...");
		}
    }


    /**
	 * Connects to the server and logs the session in with the supplied
	 * account information
	 * @exception Exception all encompassing
	 */
    public void executeOperation() throws Exception
    {
		// If we have a server
		if (serverConnection != null)
		{
			// Set our status
			session.setStatus(registry.getString("connectingToServer") + " " + serverConnection.toString() + "...");
			
			// Connect to the server
			if (!serverConnection.connect())
			{
				// Set our status
				session.setStatus(registry.getString("errorConnectingToServer") + " " + serverConnection.toString());
			}
			else
			{
				// If we are aborting, return immediately
				if (abortRequested)
				{
					// An abort is honoured only after a successful connect; it returns without an
					// exception and without logging in.
					return;
				}
                
				// Set our status
				session.setStatus(registry.getString("loggingIntoServer") + " " + serverConnection.toString() + " " + registry.getString("logginInForUser") + " " + user + "...");
                
				// Perform the actual login
				session.login(serverConnection, user, pass, group, role);
                
                // get our current role
                IMANComponentRole newRole = session.getCurrentRole();
                
                 // check to see if we were unable to log on with the requested role
                if( role != null && !role.equals("") && !newRole.toString().equals(role) )
                {
                    // A role mismatch is only reported and the login stays in effect under the
                    // role the server assigned. A null or empty requested role skips the check,
                    // and the comparison is exact and case-sensitive.
                    MessageBox.post(
                            registry.getString("defaultRoleLogin"),
                            registry.getString("invalidRole"),
                            MessageBox.WARNING);
                }               
			}
		}
    }
}
