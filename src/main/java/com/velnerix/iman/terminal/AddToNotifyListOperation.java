/*
 * Registers the session's user on the notify list of a component held in a terminal variable, then
 * prints a one-line result. setArguments must run before executeOperation, whose first argument
 * names the variable, and the session status is updated before and after the work.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

/**
 * The AddToNotifyListOperation class adds the User to the Notify List.
 */
public class AddToNotifyListOperation extends AbstractTerminalOperation
{

    private IMANTerminal terminal = null;
    private IMANSession session = null;
    private String[] args = null;

    /**
     * The session is taken from the terminal once here and reused for status messages and for the
     * reservation service.
     */
    public AddToNotifyListOperation(IMANTerminal terminal)
    {
	this.terminal = terminal;
	this.session = terminal.getSession();
    }

    //Stores the arguments; the first one is the variable key of the component.
    public void setArguments(String[] args)
    {
	this.args = args;
    }

    public String getName()
    {
	return "AddToNotifyList";
    }

    public String getDescription()
    {
	return "Adds User To The Notify List for the IMANComponent.";
    }

    public void executeOperation() throws Exception
    {
	String rstr = null;
	this.session.setStatus("Processing "
                               + this.getName() + "... Operation.");
	if (this.args != null)
        {
	    // The typed key is lowercased before the lookup, and any arguments after the first are
	    // ignored.
	    String key = args[0].toLowerCase();
	    if (terminal.containsVariableKey(key)) {
		Object value = terminal.getVariable(key);
		if (value instanceof IMANComponent) {
		    IMANComponent comp = (IMANComponent)value;
		    this.session.getReservationService().addToNotifyList(comp, session.getUser());
		}
                else
                {
		    rstr = "No component for me";
		}
	    }
            else
            {
		rstr = "varable not found";
	    }
        }
        else
        {
	    rstr = "args null";
	}
	this.terminal.println(rstr);
	this.session.setStatus("Finished Processing "
                               + this.getName() + " Operation.");
	return;
    }
}
