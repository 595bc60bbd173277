/*
 * Terminal command that creates IMAN forms and reads or writes their properties. Objects pass
 * between calls through the terminal's variable table. executeOperation picks a subcommand from
 * the first argument, ignoring case, and prints the message the chosen method returns. Create
 * stores the new form under "<name>.class". GetProperties looks a form up by key and stores each
 * of its properties under its own key. SetValue takes one of those property keys and writes a
 * single value, while SetValues takes a form key and name/value pairs. A property can therefore be
 * set by key only after GetProperties has run on its form in the same terminal.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Vector;

public class FormOperation extends AbstractTerminalOperation
{
   private IMANTerminal terminal = null;
   private IMANSession session = null;
   /**
    * Arguments after the command word, with the subcommand at index 0. It is null when the command
    * was typed alone, because the terminal passes null in that case.
    */
   private String[] args = null;

   public FormOperation(IMANTerminal terminal)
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
      return "Form";
   }

   public String getDescription()
   {
      return "Performs Form capabilities, i.e. FORM [Create <name> <desc> <type> | GetProperties <cmp key> | SetValue <prop cmp key> | SetValues <form comp key> <prop name> <value>]";
   }

   /**
    * Each path prints msg and wraps the work in session status messages. A subcommand method
    * returns null after it has caught and printed an IMANException.
    */
   public void executeOperation() throws Exception
   {
      String msg = null;
      session.setStatus("Processing " + this.getName() + "... Operation.");
      if (args == null)
      {
         msg = this.getName() + " requires [Create name desc type].";
      }
      else
      {
         String cmd = args[0].toLowerCase();
         if (cmd.equalsIgnoreCase("create"))
         {
            msg = performFormCreate();
         } else if (cmd.equalsIgnoreCase("GetProperties")) {
           msg = performFormGetProperties();  
         } else if (cmd.equalsIgnoreCase("SetValue")) {
           msg = performFormSetValue();  
         } else if (cmd.equalsIgnoreCase("SetValues")) {
           msg = performFormSetValues();
         } else  if (args.length < 1)
         {
            msg = "Useage: " + this.getName() + " ... FORM [Create name desc type].";
         }
      }

      terminal.println(msg);
      session.setStatus("Finished Processing " + this.getName() + " Operation.");
   }
   
   /**
    * Reads the name, description and type from args[1] to args[3], so it expects at least four
    * arguments. The form is created through the session's "Form" type component.
    */
   public String performFormCreate()
   {
      String msg = null;
      try
      {
         String forminstname = args[1];
         String formdesc = args[2];
         String formtype = args[3];
         IMANComponentForm newform = ((IMANComponentFormType)session.getTypeComponent("Form")).create(forminstname, formdesc, formtype);
         // The key is lowercased, as GetProperties and SetValue lowercase their key before lookup.
         terminal.setVariable((forminstname + ".class").toLowerCase(), newform);
         terminal.println("Form Component = [" + newform + "]");
         msg = "Set the " + forminstname + " object to variable [" + forminstname + ".class]";
      }
      catch (IMANException e)
      {
         terminal.println(e.toString());
      }
      
      // Null when creation failed; the exception text has already been printed.
      return msg;
   }
   
   public String performFormGetProperties()
   {
      String msg = null;
      Object variable = null;
      if (args.length >= 2)
      {
         // Lookup key is lowercased. A missing argument or unknown key leaves variable null, and the
         // check below rejects it.
         String objKey = args[1].toLowerCase();
         if (terminal.containsVariableKey(objKey))
            variable = terminal.getVariable(objKey);
      }
      
      if (!(variable instanceof IMANComponentForm))
         return "Invalid component";
   
      try
      {
         IMANComponentForm formComponent = (IMANComponentForm)variable;
         IMANFormProperty[] props = formComponent.getAllFormProperties();
         terminal.println("Form Title = " + formComponent);
         
         for (int ii = 0; ii < props.length; ++ii)
         {
            terminal.println("Prop Name =         " + props[ii].getPropertyName());
            terminal.println("Prop Display Name = " + props[ii].getPropertyDisplayName());
            terminal.println("Prop Value =        " + props[ii].getUIFValue());
            // Key is form, property name and index, lowercased, e.g. form "F1" with property "name"
            // at index 0 gives "f1.name.0". The index keeps keys distinct if names repeat.
            String propKey = (formComponent.toString() + "." + props[ii].getPropertyName() + "." + ii).toLowerCase();
            terminal.setVariable(propKey, props[ii]);
            terminal.println("Set property as: " + propKey);
            terminal.println("");
         }
         msg = "Completed getting form properties.";
      } catch (IMANException e)
      {
         terminal.println(e.toString());
      }
      return msg;
   }
   
   /**
    * Expects a property key saved by GetProperties and then the new value; any further arguments
    * are ignored. The owning form is locked around the write and save, and unlocked after the
    * save.
    */
   public String performFormSetValue()
   {
      String msg = null;
      Object propObj = null;
      String propValue = null;
      
      if (args.length >= 3)
      {
         String propKey = args[1].toLowerCase();
         if (terminal.containsVariableKey(propKey))
            propObj = terminal.getVariable(propKey);
         
         propValue = args[2];
      }
      if (!(propObj instanceof IMANFormProperty))
         return "Invalid IMAN Form Property Component (expecting IMANFormProperty)";
      
      IMANComponentForm compForm = null;
      try
      {
         IMANFormProperty formProp = (IMANFormProperty)propObj;
         compForm = formProp.getFormComponent();
         
         compForm.lock();
         formProp.setStringValue(propValue);
         compForm.save();
         compForm.unlock();
         msg = "Completed setting form property value.";
      }
      catch (IMANException e)
      {
         // compForm is null when getFormComponent itself failed, so there is nothing to unlock.
         // Otherwise unlock is tried so the form is not left locked, and a failure of the unlock
         // is printed alongside the first error.
         if (compForm != null)
         {
            try
            {
               compForm.unlock();
            }
            catch (IMANException ee)
            {
               terminal.println(ee.toString());
            }
         }
         terminal.println(e.toString());
      }
      return msg;
   }
   
   /**
    * Arguments are a form key followed by property name/value pairs. For example, SetValues
    * f1.class name X desc Y gives names [name, desc] and values [X, Y]. All pairs go to the form
    * in one setProperties call, inside a single lock, save and unlock.
    */
   public String performFormSetValues()
   {
      String msg = null;
      Object formObj = null;
      
      Object propObj = null;
      String propValue = null;
      Vector propObjs = new Vector();
      Vector propValues = new Vector();
      
      if (args.length >= 3)
      {
         String formKey = args[1].toLowerCase();
         if (terminal.containsVariableKey(formKey))
            formObj = terminal.getVariable(formKey);
         
         // Steps two at a time from index 2. An odd number of entries after the key returns the
         // mismatch message, and this check runs before the form key is validated.
         for (int ii = 2; ii < args.length; ii += 2)
         {
            propObjs.addElement(args[ii]);
            if (ii + 1 < args.length)
               propValues.addElement(args[ii + 1]);
            else
               return "Mismatch in name/value pairs";
         }
      }
      if (!(formObj instanceof IMANComponentForm))
         return "Invalid IMAN Form Component";
      
      IMANComponentForm compForm = (IMANComponentForm)formObj;
      
      // The pairing loop makes both vectors the same size, so values[ii] is filled for every name.
      String[] names = new String[propObjs.size()];
      String[] values = new String[propValues.size()];
      for (int ii = 0; ii < propObjs.size(); ++ii)
      {
         names[ii] = (String)propObjs.elementAt(ii);
         values[ii] = (String)propValues.elementAt(ii);
            
      }
      
      try
      {
         compForm.lock();
         compForm.setProperties(names, values);
         compForm.save();
         compForm.unlock();
         msg = "Completed setting form property value.";
      }
      catch (IMANException e)
      {
         // Same unlock-on-failure handling as in performFormSetValue.
         if (compForm != null)
         {
            try
            {
               compForm.unlock();
            }
            catch (IMANException ee)
            {
               terminal.println(ee.toString());
            }
         }
         terminal.println(e.toString());
      }
      return msg;
   }
   
}
