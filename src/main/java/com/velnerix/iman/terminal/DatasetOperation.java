/*
 * Applies an action to a dataset held in a terminal variable, and REVISE is the only action
 * handled. The first argument names the action and the second the variable key. When that variable
 * holds an IMANComponentDataset, its revise method is called, and an IMANException is reported as
 * text instead of thrown.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

public class DatasetOperation extends AbstractTerminalOperation
{
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	private String[] args = null;

	public DatasetOperation(IMANTerminal terminal)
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
		return "Dataset";
	}

	public String getDescription()
	{
		return "Actions on a dataset.";
	}

	public void executeOperation() throws Exception
	{
	    String retStr = null;
	    this.session.setStatus("Processing " + getName() + "... Operation.");
	    // Both the action and the key must be present; with fewer than two arguments no action is
	    // attempted.
	    if ((this.args != null) && (this.args.length > 1))
	    {
	    	String command = this.args[0];
	    	String name = this.args[1];

	    	if (command.equalsIgnoreCase("REVISE"))
	    	{
	    		// The key is used unchanged, without the lowercasing some other operations apply,
	    		// and a null from getVariable is what marks a missing variable here.
	    		Object value = this.terminal.getVariable(name);
	    		if (value != null)
	    		{
	    			if ((value instanceof IMANComponentDataset))
	    			{
	    				IMANComponentDataset compDataset = (IMANComponentDataset)value;
	    				try
	    				{
	    					compDataset.revise();
	    				}
	    				catch (IMANException ex)
	    				{
	    					retStr = ex.toString();
	    				}
	    			}
	    		} else{
	    			retStr = "Unable to find existing variable [" + name + "]";
	    		}
	    	} else{
	    		retStr = "Useage " + getName() + " REVISE componentKey";
	    	}
	    }
	    this.terminal.println(retStr);
	    this.session.setStatus("Finished Processing " + getName() + " Operation.");
	}
}
