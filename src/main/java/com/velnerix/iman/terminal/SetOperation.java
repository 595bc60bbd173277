/*
 * Implements the terminal command that binds a name in the terminal's variable table to a value
 * parsed from its arguments, written either as "name value" or "name = value". An empty value
 * removes the name. Values beginning with "IC" resolve to session objects: the current user, that
 * user's home folder, the session itself, or a type looked up by name. A "var:" prefix copies
 * another variable's object, and any other text is stored as a literal string. The outcome is
 * printed through the terminal, with the session status set before and after the work.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.log.Debug;

public class SetOperation extends AbstractTerminalOperation
{

  private IMANTerminal terminal = null;
  private IMANSession session = null;
  private String[] args = null;


	public SetOperation(IMANTerminal terminal)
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
    return "Set";
  }


  public String getDescription()
  {
		return "Sets name/value pairs: Values can include include IC_USER, IC_HOME, IC_SESSION IC_TYPE:[Type Name]reserved words.";
  }


	public void executeOperation()  throws Exception
	{
		String result = null;
		session.setStatus("Processing " +  getName() + "... Operation." );

		// Both the name and a value token are needed; for example {"x","=","5"} gives varName "x"
		// and value "5", while {"x","5"} gives the same result.
		if(args != null && args.length > 1)
    {
      // Check for name value pairs of form name = value.
      String varName = args[0];
      String value = args[1];
      // A literal "=" token is only a separator, so the real value is the third token; "x =" with
      // nothing after it becomes the empty string and falls into the removal branch below.
      if(value.equals("="))
      {
        if(args.length > 2)
        {
          value = args[2];
        }
        else
        {
          value = "";
        }
      }

      if(value.equals(""))
		  {
        terminal.removeVariable(varName);
        result = "variable " + varName + " has been removed.";
		  }
      else if(value.startsWith("IC"))
		  {
        if(value.equalsIgnoreCase("IC_USER"))
        {
          IMANComponentUser user = null;

			    // A failing getUser is only logged; user stays null and the NULL message is
			    // reported instead of a variable being set.
			    try
          {
            user = session.getUser();
          }
          catch(IMANException e)
          {
            Debug.printStackTrace(e);
          }

          if(user != null)
          {
            terminal.setVariable(varName, user);
            result = "set variable " + varName + " to user component."; 
          }
          else
          {
            result = "USER component is NULL!!!";
          }
        }
        else if(value.equalsIgnoreCase("IC_HOME"))
        {
          IMANComponentFolder homeFolder = null;

			    // Both the user lookup and the folder lookup sit inside the try, so a failure in
			    // either leaves homeFolder null.
			    try
          {
            homeFolder = session.getUser().getHomeFolder();
          }
          catch(IMANException e)
          {
            Debug.printStackTrace(e);
          }

          if(homeFolder != null)
          {
            terminal.setVariable(varName, homeFolder);
            result = "set variable " + varName + " to home Folder component."; 
          }
          else
          {
            result = "homeFolder component is NULL!!!";
          }
        }
        else if(value.equalsIgnoreCase("IC_SESSION"))
        {
          terminal.setVariable(varName, session);
          result = "set variable " + varName + " to session component."; 
        }
        else if(value.startsWith("IC_TYPE:"))
        {
          // "IC_TYPE:" is eight characters, so "IC_TYPE:Folder" yields the type name "Folder".
          String typeName = value.substring(8);
          // If the type lookup throws, the error is printed and the variable is left as it was.
          try
          {
            IMANComponentType typeComponent = session.getTypeComponent(typeName);
            terminal.setVariable(varName, typeComponent);
            result = "set variable " + varName + " to type component."; 
          }
          catch(IMANException e)
          {
            terminal.println("IMANExcepion Error: " + e);
            Debug.printStackTrace(e);
          }
        }
        else
        {
          result = "Unknown IMAN Component";
        }
		  }
      else if(value.startsWith("var:"))
      {
        // "var:" is four characters, so "var:home" copies whatever object the variable "home"
        // holds; a key that exists but maps to null sets nothing.
        String variableName = value.substring(4);

        if(terminal.containsVariableKey(variableName))
        {
          Object var = terminal.getVariable(variableName);
          if(var != null)
          {
            terminal.setVariable(varName, var);
            result = "set variable " + varName + " to " + var; 
          }
        }
        else
        {
          result = "Unable to find existing variable [" + variableName + "]";
        }
      }
		  else
		  {
			  // Anything that reaches this branch is stored as the raw String token, not converted
			  // to a number or object.
			  terminal.setVariable(varName, value);
        result = "set variable " + varName + " to " + value; 
		  }
    }

    terminal.println(result);
		session.setStatus("Finished Processing " +  getName() + " Operation." );
	}

}
