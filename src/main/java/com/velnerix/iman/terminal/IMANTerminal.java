/*
 * Command interpreter between a terminal application and the IMAN session. It loads the available
 * operations from the application's registry, splits each typed line into a command word and
 * arguments, and runs the matching operation through the session. Variable storage, output,
 * welcome text and prompt are all delegated to the wrapped application, so operations sharing
 * variables through this class share them with that application. processCommandLine returns false
 * for commands it does not know, which lets the owning application try its own handling.
 * initialize must run before commands are processed, since the operation table starts empty.
 */
package com.velnerix.iman.terminal;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.InterfaceAIFTerminalApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class IMANTerminal implements InterfaceAIFTerminalApplication
{
   IMANSession session;
   Registry registry;
   /**
    * Registered operations keyed by their lowercased getName(), so lookups must use lowercase
    * command words.
    */
   Hashtable operations = new Hashtable();
   InterfaceAIFTerminalApplication termApp = null;

   /**
    * termApp must be an AbstractAIFApplication, since its registry is read through a cast here.
    */
   public IMANTerminal(InterfaceAIFTerminalApplication termApp, IMANSession session) throws Exception
   {
      this.termApp = termApp;
      this.session = session;
      this.termApp.setWelcome("Welcome to IMAN Terminal.");
      this.termApp.setPrompt("IMAN VT100> ");
      registry = ((AbstractAIFApplication)(this.termApp)).getRegistry();
   }

   public void initialize()
   {
      registerOperations();
      displayWelcome();
   }

   public IMANSession getSession()
   {
      return session;
   }

   /**
    * Reads the count from terminalOperationCount, 0 when absent, and instantiates
    * terminalOperation_1 through terminalOperation_N with this terminal as the constructor
    * argument. A failure for one entry is printed and the loop moves on to the next. A later
    * operation with the same lowercased name replaces an earlier one.
    */
   public void registerOperations()
   {
      println("Initializing IMANTerminal ...");
      int optCount = registry.getInt("terminalOperationCount", 0);
      for (int i = 1; i <= optCount; i++)
      {
         try
         {
            addOperation((AbstractTerminalOperation)registry.newInstanceFor("terminalOperation_" + i, this));
         } catch (Exception e)
         {
            this.println("Error in instantiating TerminalOperation [" + registry.getString("terminalOperation_" + i) + "].");
            this.println(e.toString());
         }
      }
   }

   public void displayWelcome()
   {
      println(termApp.getWelcome());
      println(termApp.getPrompt());
   }

   public void println(String msg)
   {
      termApp.println(msg);
   }

   public void setWelcome(String welcome)
   {
      termApp.setWelcome(welcome);
   }

   public String getWelcome()
   {
      return termApp.getWelcome();
   }

   public void setPrompt(String prompt)
   {
      termApp.setPrompt(prompt);
   }

   public String getPrompt()
   {
      return termApp.getPrompt();
   }

   public void printPrompt()
   {
      termApp.printPrompt();
   }

   /**
    * Whitespace splits the line. The first token, lowercased, is the command, and the rest become
    * args, which stay null when there are none; "Form create F1 d t" gives cmd "form" and args
    * [create, F1, d, t]. Returns true for blank input, help and registered operations, including
    * ones that throw, and false only for an unknown command.
    */
   public boolean processCommandLine(String line)
   {
      Vector tokens = new Vector();
      String[] args = null;
      String cmd = null;
      boolean status = true;
      if (line != null)
      {
         // convert line to an operation, and arg list
         line = line.trim();
         StringTokenizer st = new StringTokenizer(line);
         while (st.hasMoreTokens())
         {
            tokens.addElement(st.nextToken());
         }
         if (tokens.size() > 1)
         {
            args = new String[tokens.size() - 1];
            for (int index = 1; index < tokens.size(); index++)
            {
               args[index - 1] = (String)tokens.elementAt(index);
            }
         }
         if (tokens.size() > 0)
         {
            cmd = ((String)tokens.elementAt(0)).toLowerCase();
         }
      }

      if (cmd == null)
      {
         if (line == null || line.equals(""))
         {
            this.println("");
         } else
         {
            this.println("Unknown command " + line);
            this.println("Type \"help\" to get a list of commands, or \"help [command]\" for more specific help.");
         }
      } else if (cmd.equalsIgnoreCase("help"))
      {
         String helpCmd = null;
         if (args != null)
         {
            helpCmd = args[0].toLowerCase();
         }
         if (helpCmd != null)
         {
            if (operations.containsKey(helpCmd))
            {
               AbstractTerminalOperation opt = (AbstractTerminalOperation)operations.get(helpCmd);
               String cmdName = opt.getName();
               // Pads the name with spaces to 30 columns so descriptions line up; "Form" gets 26
               // spaces, and names of 30 or more characters get none.
               for (int k = cmdName.length(); k < 30; k++)
               {
                  cmdName += " ";
               }
               println(cmdName + opt.getDescription());
            } else
            {
               println("Invalid help command " + helpCmd);
            }
         } else
         {
            Enumeration keys = operations.keys();
            int keysSize = operations.size();
            println("Commands are case insensitive.   Available commands are:");
            // Hashtable enumeration order is unspecified, so the command list is not sorted.
            for (int k = 0; k < keysSize; k++)
            {
               AbstractTerminalOperation opt = (AbstractTerminalOperation)operations.get(keys.nextElement());
               String cmdName = opt.getName();
               StringBuffer cmdNameBuf = new StringBuffer(cmdName);
               for (int j = cmdNameBuf.length(); j < 30; j++)
               {
                  cmdNameBuf.append(" ");
               }
               cmdNameBuf.append(opt.getDescription());
               println(cmdNameBuf.toString());
            }
         }
      } else if (operations.containsKey(cmd))
      {
         // execute the operation
         AbstractTerminalOperation opt = (AbstractTerminalOperation)operations.get(cmd);
         opt.setArguments(args);
         try
         {
            // Exceptions from the operation are logged and printed here rather than passed on, so
            // the status stays true.
            this.session.performOperation(opt);
         } catch (Exception e)
         {
            Debug.printStackTrace(e);
            println(e.toString());
         }
      } else
      {
         status = false;
      }
      return status;
   }

   /**
    * Stores an IMAN component under its toString() text exactly as given, without lowercasing.
    * Other components are ignored, and true is returned either way.
    */
   public boolean open(InterfaceAIFComponent component)
   {
      if (component instanceof IMANComponent)
      {
         String objKey = ((IMANComponent)component).toString();
         termApp.setVariable(objKey,component);
         this.println("Set variable [" + objKey + "]");
      } 
      return true;
   }

   private void addOperation(AbstractTerminalOperation operation)
   {
      operations.put(operation.getName().toLowerCase(), operation);
   }

   public void setVariable(Object key, Object value)
   {
      termApp.setVariable(key, value);
   }

   public void removeVariable(Object key)
   {
      termApp.removeVariable(key);
   }

   public void clearVariables()
   {
      termApp.clearVariables();
   }

   public Object getVariable(Object key)
   {
      return termApp.getVariable(key);
   }

   public Enumeration getVariableKeys()
   {
      return termApp.getVariableKeys();
   }

   public Enumeration getVariableValues()
   {
      return termApp.getVariableValues();
   }

   public boolean containsVariableKey(Object key)
   {
      return termApp.containsVariableKey(key);
   }

   public int getVariableCount()
   {
      return termApp.getVariableCount();
   }
   
   public AIFPortal getAIFPortal()
   {
      return termApp.getAIFPortal();
   }

}
