/*
 * Terminal command that reports whether the component stored in a terminal variable is reserved,
 * by asking the session's reservation service.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;

public class IsReservedOperation extends AbstractTerminalOperation
{
   private IMANTerminal terminal = null;
   private IMANSession session = null;
   private String[] args = null;

   public IsReservedOperation(IMANTerminal terminal)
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
      return "IsReserved";
   }

   public String getDescription()
   {
      return "IsReserveds the object.";
   }

   /**
    * Looks up args[0], lowercased, as a variable key; any further arguments are ignored. A missing
    * argument, an unknown key or a value that is not an IMANComponent each gives its own message.
    * Every path prints exactly one message between the two status updates.
    */
   public void executeOperation() throws Exception
   {
      String msg = null;
      IMANComponent compObj = null;
      session.setStatus("Processing " + this.getName() + "... Operation.");
      if (args != null)
      {
         String compKey = args[0].toLowerCase();
         if (terminal.containsVariableKey(compKey))
         {
            Object value = terminal.getVariable(compKey);
            if (value instanceof IMANComponent)
            {
               compObj = (IMANComponent) value;
               IMANReservationService rs = session.getReservationService();
               // isReserved takes an array, so the single component is wrapped in a one-element
               // array and only the first flag is read.
               IMANComponent[] coca = new IMANComponent[1];
               coca[0] = compObj;
               boolean[] resered = rs.isReserved(coca);
               if (resered[0])
                  msg = "verdict is reserved";
               else
                  msg = "verdict is unreserved";
            }
            else
               msg = "No component for me";
         }
         else
            msg = "varable not found";

      }
      else
        msg = "args null";
      
      terminal.println(msg);
      session.setStatus("Finished Processing " + this.getName() + " Operation.");
   }
}
