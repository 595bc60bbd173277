/*
 * Passes the terminal arguments straight to AIFClient.main, then prints a confirmation line
 * between the session's processing and finished status updates. The arguments are copied element
 * by element into a fresh array. When none were set, a one-element array holding an empty string
 * is sent instead, so main never receives null.
 */
package com.velnerix.iman.terminal;

import com.velnerix.aif.AIFClient;
import com.velnerix.iman.kernel.IMANSession;

public class ClientOperation extends AbstractTerminalOperation
{
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	private String[] args = null;

	public ClientOperation(IMANTerminal currentTerminal)
	{
		this.terminal = currentTerminal;
		this.session = this.terminal.getSession();
	}

	public void setArguments(String[] args)
	{
		this.args = args;
	}

	public String getName()
	{
		return "Client";
	}

	public String getDescription()
	{
		return "Forwards the request to the AIFClient.";
	}

	public void executeOperation() throws Exception
	{
		this.session.setStatus("Processing " + getName() + "... Operation.");

		String[] clientArgs = null;

		if (this.args != null)
		{
			clientArgs = new String[this.args.length];
			for (int i = 0; i < this.args.length; i++) {
				clientArgs[i] = this.args[i];
			}
		} else {
			clientArgs = new String[1];
			clientArgs[0] = "";
		}

		// The confirmation is printed only once main returns; an exception from main skips both
		// the message and the finished status.
		AIFClient.main(clientArgs);
		this.terminal.println("Sent arguments to AIFClient.");
		this.session.setStatus("Finished Processing " + getName() + " Operation.");
	}
}
