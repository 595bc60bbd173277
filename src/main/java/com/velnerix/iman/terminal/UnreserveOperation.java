/*
 * Releases the reservation on a component held in a terminal variable. The variable name is
 * lowercased for the lookup, and the value is passed to the session's reservation service only if
 * it is an IMANComponent. Each failure case, such as null args, a missing variable or a
 * non-component value, prints its own message.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;

public class UnreserveOperation extends AbstractTerminalOperation
{

  private IMANTerminal terminal = null;
  private IMANSession session = null;
  private String[] args = null;


	public UnreserveOperation(IMANTerminal terminal)
	{
		this.terminal = terminal;
		session = this.terminal.getSession();
	}


	public void setArguments(String[] args)
	{
		this.args = args;
	}


  public String getName()
  {
    return "Unreserve";
  }


  public String getDescription()
  {
		return "Unreserves the object.";
  }


	public void executeOperation()  throws Exception
	{
		String result = null;
		session.setStatus("Processing " +  getName() + "... Operation." );

		Object component = null;

		if(args != null)
    {
			// The name is lowercased before lookup, so "Part" and "part" refer to the same key
			// "part".
			String componentName = args[0].toLowerCase();

			if(terminal.containsVariableKey(componentName))
			{
				component = terminal.getVariable(componentName);
				if(component instanceof IMANComponent)
				{
					IMANComponent comp = (IMANComponent)component;
					// This call is not wrapped in a try, so an exception from unreserve leaves
					// executeOperation before the result is printed or the finishing status is
					// set.
					session.getReservationService().unreserve(comp);
					result = "unreserve successful";
				}
				else
				{
					result = "No component for me";
				}
			}
			else
			{
				result = "variable not found";
			}
    }
		else
		{
			result = "args null";
		}

    terminal.println(result);
		session.setStatus("Finished Processing " +  getName() + " Operation." );
	}
}
