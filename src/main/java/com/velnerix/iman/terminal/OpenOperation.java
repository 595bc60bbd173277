package com.velnerix.iman.terminal;

import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

/**
 * Handles the Open command, which opens the component held in a terminal variable.
 */
public class OpenOperation extends AbstractTerminalOperation {
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	private String[] args = null;
	
	/**
	 * Creates a new open operation for the given terminal.
	 * 
	 * @param t the terminal this operation is attached to.
	 */
	public OpenOperation(IMANTerminal t){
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
		return "Open";
	}

	/**
	 * Gets the short description of the operation.
	 */
	public String getDescription(){
		return "Opens the component.   Open [variable representing the component].";
	}

	/**
	 * This is the implemented way the operation will be handled in when
	 * executed in a given AIF Terminal.
	 */
	public void executeOperation() throws Exception {
		String msg = null;
		session.setStatus("Processing "+getName()+"... Operation.");
		
		if(args != null){
			Object variable = null;
			// Lower-cased to match how terminal variables are looked up. Only the first argument
			// is used.
			String key = args[0].toLowerCase();
			
			if(terminal.containsVariableKey(key)){
				variable = terminal.getVariable(key);
			}
			// variable stays null when no variable has that name. A missing variable and one holding
			// something other than a component therefore both give the "does not exist" message.
			if(variable instanceof com.velnerix.iman.kernel.IMANComponent){
				IMANComponent comp = (IMANComponent)variable;
				OpenCommand opC = new OpenCommand(terminal.getAIFPortal(), comp);
				opC.executeModal();
				msg = "Opened the component.";
			} else {
				msg = "Variable ["+key+"] does not exist.";
			}
		}else {			
			msg = "Useage: Open [variable]";
		}

		terminal.println(msg);
		session.setStatus("Finished Processing "+getName()+" Operation.");
	}
}
