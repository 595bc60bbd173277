/*
 * Removes components from a parent's contents. The first argument is the parent's variable key and
 * every later argument is the variable key of a child to remove. Children are collected from the
 * terminal variables and kept only if they are IMANComponents. They are then removed from the
 * parent's "contents" inside a lock, save and unlock sequence. The unlock sits in a finally block,
 * so the parent is released even when removal or saving fails.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Vector;

public class CutOperation extends AbstractTerminalOperation
{
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	private String[] args = null;

	public CutOperation(IMANTerminal terminal)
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
		return "Cut";
	}

	public String getDescription()
	{
		return "Cuts the specified component from the parent component.";
	}
	public void executeOperation() throws Exception{

	    String retStr=null;
	    this.session.setStatus("Processing " + getName() + "... Operation.");

	    // Gathers the child values found in the terminal variables; contentCount is the number of
	    // filled slots.
	    Object[] components = new Object[100];
	    Object parent = null;
	    int contentCount = 0;

	    if (args != null) {
	      // The parent key is used as typed, while child keys are lowercased before lookup;
	      // missing keys are skipped without a message.
	      String parentKey = args[0];
	      // get the parent component
	      if (this.terminal.containsVariableKey(parentKey)) {
	        parent = this.terminal.getVariable(parentKey);
	      }
	      // get the contents
	      for (int i = 1; i < this.args.length; i++) {
	          String key = args[i].toLowerCase();
	          if (this.terminal.containsVariableKey(key)) {
	              components[contentCount] = this.terminal.getVariable(key);
	              contentCount++;
	          }
	      }
	    }

	   // now remove the contents from the parent
	   // keep only the IMANComponent entries of the collected contents
	   Vector realComponents = new Vector(contentCount);
	   for (int i = 0; i < contentCount; i++) {
		   if (components[i] instanceof IMANComponent) {
			   realComponents.addElement(components[i]);
		   }
	   }

	   if ((parent instanceof IMANComponent)){
		   IMANComponent pc = (IMANComponent)parent;
		   try
		   {
			   pc.lock();
			   // A single child goes through the one-component remove overload; zero or several
			   // children use the Vector overload.
			   if (realComponents.size() == 1) {
				   pc.remove("contents", (IMANComponent)realComponents.elementAt(0));
			   } else {
				   pc.remove("contents", realComponents);
			   }
			   pc.save();
			   retStr = "Remove Completed";
		   } catch (IMANException ex) {
			   // report the error; on error 6006 save anyway
			   this.terminal.println(ex.toString());
			   // After a failure, a second save is tried only when more than one child key was
			   // found and the error code is 6006; a failure of that save is printed, not thrown.
			   if (contentCount > 1) {
				   if (ex.getErrorCode() == 6006) {
					   try {
						   pc.save();
					   } catch (IMANException ex2) {
						   this.terminal.println(ex2.toString());
					   }
				   }
			   }
		   } finally {
		   // now unlock again
		   try {
			   pc.unlock();
		   }catch (IMANException iex) {
			   this.terminal.println(iex.toString());
		   }
		   } // end finally
	   }
	   this.terminal.println(retStr);
	   this.session.setStatus("Finished Processing " + getName() + " Operation.");
  }

}
