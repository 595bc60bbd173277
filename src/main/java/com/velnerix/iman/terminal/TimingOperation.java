/*
 * Switches Timing on or off for a list of modules. The first argument is the command "on" or "off"
 * in any case, and the remaining arguments are joined with commas and passed to Timing.on or
 * Timing.off. Any other command leaves the error text as the printed result.
 */
package com.velnerix.iman.terminal;

import com.velnerix.util.log.Timing;

public class TimingOperation extends AbstractTerminalOperation
{

  private IMANTerminal terminal;
  private String[] args;

	public TimingOperation(IMANTerminal terminal)
	{
		this.terminal = terminal;
	}


	public void setArguments(String[] args)
	{
		this.args = args;
	}


  public String getName()
  {
    return "Timing";
  }


  public String getDescription()
  {
		return "Timing utilities, please see methods 'on(String moduleList) " +
           "and off(String moduleList)' of class com.velnerix.util.log.Timing";
  }


	public void executeOperation() throws Exception
	{
    // Printed unchanged when args are null or the command is neither on nor off.
    String result = "Error:  Unsupported timing command";
    terminal.getSession().setStatus("Processing " +  getName() + "... Operation." );

    if(args != null)
    {
      String command = args[0];
      if(command.equalsIgnoreCase("on"))
      {
        String modules = "";
        // The join puts a comma only before the second and later names: {"on","db","ui"} gives
        // "db,ui", and "on" alone passes the empty string.
        for(int ii=1; ii<args.length; ii++)
        {
          if(ii>1)
            modules += ",";
          modules += args[ii];
        }
        Timing.on(modules);
        result = "Timing.on(\"" + modules + "\") executed";
      }
      else if(command.equalsIgnoreCase("off"))
      {
        String modules = "";
        for(int ii=1; ii<args.length; ii++)
        {
          if(ii>1)
            modules += ",";
          modules += args[ii];
        }
        Timing.off(modules);
        result = "Timing.off(\"" + modules + "\") executed";
      }
    }

    terminal.println(result);
    terminal.getSession().setStatus("Finished Processing " +  getName() + " Operation." );
  }
}
