/*
 * Switches the Debug logging utility on or off from the terminal, either globally or for a
 * comma-joined list of contexts, and lists its modules. Two special arguments are also handled
 * while switching. DisableJournal deactivates or reactivates the kernel Journal. project or
 * serverproject sets the project_debug property of the ImanType type component to 1 or 0. Status
 * messages are set on the session before and after, and one result line is printed.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.log.Debug;

public class DebugOperation extends AbstractTerminalOperation
{
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	private String[] args = null;

	/**
	 * Matched against each context argument without regard to case; "on" turns journalling off and
	 * "off" turns it back on.
	 */
	private static final String DEBUG_DISABLE_JOURNALLING = "DisableJournal";

	public DebugOperation(IMANTerminal terminal)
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
		return "Debug";
	}

	public String getDescription()
	{
		return "Debug utilities, please see methods 'on(String context) and off(String context)' of class com.velnerix.util.log.Debug";
	}

	public void executeOperation() throws Exception
	{
		String retStr = null;
		this.session.setStatus("Processing " + getName() + "... Operation.");
		if (this.args != null) {
	      String command = this.args[0];
	      // Set on the first project or serverproject argument, so the project_debug property is
	      // written at most once per run even if both names appear.
	      boolean serverDebug = false;

	      // startsWith lets "on()" and "off()" switch debugging globally, ignoring any text after
	      // the parentheses; these checks run before the case-insensitive "on" and "off".
	      if (command.startsWith("on()")) {
	          Debug.on();
	          retStr = "Debug.on() is executed";
	      }else if (command.startsWith("off()")) {
	          Debug.off();
	          retStr = "Debug.off() is executed";
	      }else if (command.equalsIgnoreCase("on")) {
	          String context = "";
	          // The loop covers arguments 1 to length-1, joined by commas, so "on a b c" gives
	          // context "a,b,c".
	          for (int i = 1; i < this.args.length; i++) {
	              if(this.args[i].equalsIgnoreCase(DEBUG_DISABLE_JOURNALLING)){
	                //disable journalling by session for debug
	                Debug.println("session","com.velnerix.iman.kernel.log.Journal.deactivateJournalling();");
	                com.velnerix.iman.kernel.log.Journal.deactivateJournalling();
	              }else if (!serverDebug && this.args[i] != null && (this.args[i].equalsIgnoreCase("project") || this.args[i].equalsIgnoreCase("serverproject"))) {
	                    serverDebug = true;
	                    //PROJECT Debug is on
	    	            IMANProperty property = this.session.getTypeComponent("ImanType").getIMANProperty("project_debug");
	    	            if (property != null) {
	    	                property.setIntValue(1);
	    	            }
	              }
	              // Every argument, including DisableJournal and project, is appended to the
	              // context string, so "on DisableJournal net" gives the context
	              // "DisableJournal,net".
	              context = context + (i > 1 ? "," : "") + this.args[i];
	          }
	          // With no context arguments the string stays empty, and the global switch is used
	          // instead of a per-context one.
	          if (context.equals("")) {
	              Debug.on();
	          }else {
	              Debug.on(context);
	          }
	          retStr = "Debug.on(\"" + context + "\") is executed";
	      } else if (command.equalsIgnoreCase("off")) {
	          String context = "";
	          for (int i = 1; i < this.args.length; i++) {
                if(this.args[i].equalsIgnoreCase(DEBUG_DISABLE_JOURNALLING)){
                    //enable journalling by session again
                    Debug.println("session","com.velnerix.iman.kernel.log.Journal.activateJournalling();");
                    com.velnerix.iman.kernel.log.Journal.activateJournalling();
                }else if (!serverDebug && this.args[i] != null && (this.args[i].equalsIgnoreCase("project") || this.args[i].equalsIgnoreCase("serverproject"))) {
                    serverDebug = true;
                    //PROJECT Debug is off
    	            IMANProperty property = this.session.getTypeComponent("ImanType").getIMANProperty("project_debug");
    	            if (property != null) {
    	                property.setIntValue(0);
    	            }
                }
	              context = context + (i > 1 ? "," : "") + this.args[i];
	          }
	          // The "off" branch mirrors "on": an empty context switches debugging off globally,
	          // and otherwise the named contexts are passed as one comma-joined string.
	          if (context.equals("")) {
	              Debug.off();
	          } else{
	              Debug.off(context);
	          }
	          retStr = "Debug.off(\"" + context + "\") is executed";
	      }else if (command.equals("list")) {
	        Debug.listModules();
	        }else{
	          retStr = "Error:  Unsupported debug command";
	      }
		}

		this.terminal.println(retStr);
		this.session.setStatus("Finished Processing " + getName() + " Operation.");
	}
}
