package com.velnerix.iman.terminal;

import com.velnerix.iman.commands.login.LoginCommand;
import com.velnerix.iman.kernel.IMANSession;

/**
 * Handles the Login command. With arguments it logs in with the given credentials. Without
 * arguments it runs the LoginCommand for the session alone.
 */
public class LoginOperation extends AbstractTerminalOperation {
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	private String[] args = null;
	
	/**
	 * Creates a new login operation for the given terminal.
	 * 
	 * @param t the terminal this operation is attached to.
	 */
	public LoginOperation(IMANTerminal t){
		terminal = t;
		session = terminal.getSession();
	}

	/**
	 * Sets the given parameter to be used for the execution of the 
	 * command.
	 */
	public void setArguments(String args[]) {
		this.args = args;
	}

	/**
	 * Gets the name of the operation handled.
	 */
	public String getName(){
		return "Login";
	}

	/**
	 * Gets the short description of the operation.
	 */
	public String getDescription(){
		return "Log-in to IMAN... It will use the last server accessed by default."
		+"   Login [<user> <password> [<group>]].";
	}

	/**
	 * This is the implemented way the operation will be handled in when
	 * executed in a given AIF Terminal.
	 */
	public void executeOperation() throws Exception {
		String msg = null;
		session.setStatus("Processing "+getName()+"... Operation.");
		
		// At least a user and a password are needed. A single argument only prints the usage.
		if(args != null){
			String user = args[0];
			String pass = null;
			String group = null;
			String server_id=null;
			if(args.length < 2){
				msg = "Useage:  Login [<user> <password> [<group>] [<server_id>].";
			}else {
				pass = args[1];
				if(args.length > 2){
					group = args[2];
					if(args.length > 3){
						server_id = args[3];
					}
				}
				if(server_id == null){
					// fall back to the server recorded by a previous log-in
					server_id = session.getRegistry().getString("SelectedId", null);
					// With no server given and none recorded, no login is attempted and only the
					// message is printed.
					if(server_id == null){
						msg = "ServerID must be passed in, or must be recorded from a previous log-in!";
					} 
				}
				if(server_id != null){
					try {
						// group is null when it was not supplied.
						// The server id names the server: the one whose marker is the session's ID.
						session.setSessionID(server_id);
						LoginCommand loginCmd = new LoginCommand(session, user, pass, group, null, false);
						loginCmd.executeModal();
						// The result is read from the session after the modal command returns. A
						// login that fails without an exception therefore reports "Not Logged In."
						msg="Login command ended with login status: "+(session.isLoggedIn() ? "Logged In.":"Not Logged In.");
					} catch (Exception e) {
						msg="Exception in executing LoginCommand: "+e;
					}
				}
			}
		} else {			
			try {
				LoginCommand loginCmd = new LoginCommand(session); 
				loginCmd.executeModal();
				msg="Login command ended with login status: "+(session.isLoggedIn() ? "Logged In.":"Not Logged In.");
			} catch (Exception e) {
				msg="Exception in executing LoginCommand: "+e;
			}
		}

		terminal.println(msg);
		session.setStatus("Finished Processing "+getName()+" Operation.");
	}
}
