/*
 * Cancels the reservation on a dataset held in a terminal variable, through the session's
 * reservation service. setArguments supplies the variable key. executeOperation lowercases the
 * key, looks it up, checks that the value is an IMANComponentDataset, and prints either the
 * success text or the reason it stopped, with status updates before and after.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANSession;

/**
 * The CancelReservationOperation class cancels the user reservation
 */
public class CancelReservationOperation extends AbstractTerminalOperation
{
    private IMANTerminal terminal = null;
    private IMANSession session = null;
    private String[] args = null;


    public CancelReservationOperation(IMANTerminal terminal)
    {
	this.terminal = terminal;
	this.session = terminal.getSession();
    }

    //Stores the arguments entered in the console; the first one is the
    //variable key of the dataset.

    public void setArguments(String[] args)
    {
	this.args = args;
    }

    public String getName()
    {
	return "CancelReservation";
    }

    public String getDescription()
    {
	return "CancelReservation the object.";
    }

    public void executeOperation() throws Exception
    {
	String rstr = null;
	session.setStatus("Processing " + this.getName() + "... Operation.");

	if (this.args == null)
        {
	    rstr = "args null";
	}
        else
        {
	    // Only args[0] is used, and the lookup uses its lowercased form.
	    String key = args[0].toLowerCase();
	    if (terminal.containsVariableKey(key))
            {
		Object value = terminal.getVariable(key);
		if (value instanceof IMANComponentDataset)
                {
		    IMANComponentDataset dataSet = (IMANComponentDataset) value;
                    // The success text is set only after cancelReservation returns; an exception
                    // from it passes out through executeOperation's throws clause, and nothing is
                    // printed.
                    this.session.getReservationService().cancelReservation( dataSet );
		    rstr = "cancelReservation successful";
		}
                else
                {
		    rstr = "No componentDataset for me";
		}
	    }
            else
            {
		rstr = "variable not found";
	    }
	}
	terminal.println(rstr);
	session.setStatus("Finished Processing " + this.getName() + " Operation.");
	return;
    }
}
