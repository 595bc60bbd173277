/*
 * Prints the web URL of a component held in a terminal variable. The variable name is lowercased
 * for the lookup, and only a value that is an InterfaceAIFComponent is asked for its URL. Any
 * other case prints the usage line.
 */
package com.velnerix.iman.terminal;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.log.Debug;

public class URLOperation extends AbstractTerminalOperation
{

  private IMANTerminal terminal = null;
  private IMANSession session = null;
  private String[] args = null;


	public URLOperation(IMANTerminal terminal)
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
    return "URL";
  }


  public String getDescription()
  {
		return "Display the URL for the component.";
  }


	public void executeOperation()  throws Exception
	{
		String result = null;
		session.setStatus("Processing " +  getName() + "... Operation." );

		// component stays null when args are null or the variable is missing, and instanceof is
		// false for null, so both cases print the usage text.
		Object component = null;

		if(args != null)
    {
			// The lookup uses the lowercased name, so the argument "MyPart" looks up the key
			// "mypart".
			String componentName = args[0].toLowerCase();

			if(terminal.containsVariableKey(componentName))
			{
				component = terminal.getVariable(componentName);
			}
    }

		// Print some results.
		if(component instanceof InterfaceAIFComponent )
    {
			InterfaceAIFComponent aifComponent = (InterfaceAIFComponent)component;
			// A failure while fetching the URL becomes the printed result, so the command still
			// finishes and resets the status.
			try
			{
				String url = aifComponent.getWebURL();
				result = "Component [" + aifComponent + "] has url ...\n" + url;
			}
			catch(Exception exc)
			{
				result = exc.toString();
				Debug.printStackTrace(exc);
			}
    }
		else
		{
			result = "Useage: URL component";
		}

    terminal.println(result);
		session.setStatus("Finished Processing " +  getName() + " Operation." );
	}
}
