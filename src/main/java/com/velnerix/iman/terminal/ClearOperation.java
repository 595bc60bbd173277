/*
 * Removes terminal variables. The first argument either names one variable to delete or is LIST,
 * which empties the whole variable map; any later arguments are ignored. One result line is
 * printed between the processing and finished status updates on the session.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANSession;

public class ClearOperation extends AbstractTerminalOperation
{
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	private String[] args = null;

	public ClearOperation(IMANTerminal terminal)
	{
		this.terminal = terminal;
		this.session = this.terminal.getSession();
	}

	public void setArguments(String[] args)
	{
		this.args = args;
	}

	public String getName()
	{
		return "Clear";
	}

	public String getDescription()
	{
		return "Clears the list of variables, or the individual variable.";
	}

	public void executeOperation() throws Exception
	{
		String retStr = null;
		this.session.setStatus("Processing " + getName() + "... Operation.");

		if (this.args != null) {
			// The key is lowercased before the lookup, so a variable is found only if it was
			// stored under a lowercase name; "list" in any case selects clearing all variables.
			String key = this.args[0].toLowerCase();
			if (key.equalsIgnoreCase("LIST"))
			{
				this.terminal.clearVariables();
				retStr = "Cleared all variables.";
			}
			else if (this.terminal.containsVariableKey(key)) {
				this.terminal.removeVariable(key);
				retStr = "Removed variable [" + key + "].";
			} else {
				retStr = "Variable [" + key + "] does not exist.";
			}
		} else {
			retStr = "Useage: CLEAR [LIST | variable]";
		}

		this.terminal.println(retStr);
		this.session.setStatus("Finished Processing " + getName() + " Operation.");
	}
}
