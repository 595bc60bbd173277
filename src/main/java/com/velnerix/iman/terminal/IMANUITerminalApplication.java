/*
 * Graphical terminal application that sends commands to an IMANTerminal first and lets the base
 * class handle anything unregistered.
 */
package com.velnerix.iman.terminal;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUITerminalApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;

public class IMANUITerminalApplication extends AIFUITerminalApplication
{
   IMANSession session;
   IMANTerminal terminal = null;

   public IMANUITerminalApplication(AIFDesktop desktop) throws Exception
   {
      super(desktop);
      session = (IMANSession)this.getSession();
      terminal = new IMANTerminal(this, session);
   }

   /**
    * After operations are registered, three start-up commands go through the normal command path
    * before the prompt is shown. Any that are not registered operations fall back to the base
    * class.
    */
   public void initialize()
   {
      terminal.initialize();
      processCommandLine("set home IC_HOME");
      processCommandLine("list home children");
      processCommandLine("session_tracker");
      printPrompt();
   }

   public boolean processCommandLine(String line)
   {
      boolean status = terminal.processCommandLine(line);
      if (!status)
      {
         status = super.processCommandLine(line);
      }
      return status;
   }

   public boolean open(InterfaceAIFComponent obj)
   {
      return terminal.open(obj);
   }
}
