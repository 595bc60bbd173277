package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.log.Debug;

/**
 * Handles the Logout command, which ends the current session.
 */
public class LogoutOperation extends AbstractTerminalOperation {
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	
	/**
	 * Creates a new logout operation for the given terminal.
	 * 
	 * @param t the terminal this operation is attached to.
	 */
	public LogoutOperation(IMANTerminal t){
		terminal = t;
		session = terminal.getSession();
	}

	/**
	 * Ignores the given arguments; this operation takes none.
	 */
	public void setArguments(String args[]) {
	}

	/**
	 * Gets the name of the operation handled.
	 */
	public String getName(){
		return "Logout";
	}

	/**
	 * Gets the short description of the operation.
	 */
	public String getDescription(){
		return "Logs out of the IMAN Session.";
	}

	/**
	 * This is the implemented way the operation will be handled in when
	 * executed in a given AIF Terminal.
	 */
	public void executeOperation() throws Exception {
		String msg = null;
		session.setStatus("Processing "+getName()+"... Operation.");
		
		if(session != null && session.isLoggedIn()){
			// A logout failure is only logged. The terminated message is printed either way.
			try{
				session.logout();
			} catch(Exception e){
				Debug.printStackTrace(e);
			}
			msg = "IMAN Terminal is TERMINATED.";
		}
		
		terminal.println(msg);
		session.setStatus("Finished Processing "+getName()+" Operation.");
	}
}
