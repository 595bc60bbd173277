/*
 * Moves components between the terminal and the portal clipboard. With the argument "back", it
 * reads the clipboard's Vector of entries and stores each component as a variable named clip plus
 * its index. With any other argument, it looks that variable up and hands the component to a
 * CopyCommand. Session status is set before and after, and one result line is printed.
 */
package com.velnerix.iman.terminal;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.copy.CopyCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

public class CopyOperation extends AbstractTerminalOperation
{
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	private String[] args = null;

	public CopyOperation(IMANTerminal terminal)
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
		return "Copy";
	}

	public String getDescription()
	{
		return "Copys the component onto the clipboard.   Copy [variable representing the component].";
	}

	public void executeOperation() throws Exception
	{
		String retStr = null;
		this.session.setStatus("Processing " + getName() + "... Operation.");

		if (this.args != null) {
			Object value = null;
			// The key is lowercased, so "BACK" also selects the clipboard branch, and variable
			// names are matched in lowercase.
			String key = this.args[0].toLowerCase();

			if (key.equals("back"))
			{
				AIFTransferable transferable = (AIFTransferable)AIFPortal.getClipboard().getContents(this);
				Vector vector = (Vector)transferable.getTransferData(new DataFlavor(Vector.class, "Vector"));
				// Entries are stored as clip0, clip1 and so on by their position in the Vector. An
				// AIFComponentContext entry contributes its wrapped component, and any other entry
				// type is skipped, which leaves a gap in the numbering.
				for (int i = 0; i < vector.size(); i++) {
					value = vector.elementAt(i);
					if ((value instanceof IMANComponent))
					{
						this.terminal.setVariable("clip" + i, value);
					} else if ((value instanceof AIFComponentContext)) {
						this.terminal.setVariable("clip" + i, ((AIFComponentContext)value).getComponent());
					}
				}
				retStr = "Added clipboard contents as variables.";
			} else {
				if (this.terminal.containsVariableKey(key)) {
					value = this.terminal.getVariable(key);
				}

				if ((value instanceof IMANComponent)) {
					CopyCommand command = new CopyCommand((IMANComponent)value);
					// executeModal runs the copy command on the given component; the success text
					// is set only after it returns.
					command.executeModal();
					retStr = "Copied component to clipboard.";
				} else {
					retStr = "Variable [" + key + "] does not exist.";
				}
			}
		} else {
			retStr = "Useage: Copy [back variable | variable]";
		}
		this.terminal.println(retStr);
		this.session.setStatus("Finished Processing " + getName() + " Operation.");
	}
}
