/*
 * Runs the terminal's class command. executeOperation takes the sub-command from the first
 * argument and a class name or variable key from the second, then calls one perform method. Those
 * methods find an IMANClass either through the session's class service or from an IMANComponent or
 * IMANClass already stored as a terminal variable. FIND, GET and SUPER store their result back as
 * a new variable named after the input. Each run sets a processing status on the session, prints
 * one result line through the terminal, then sets a finished status; with no arguments only the
 * usage text is printed.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

public class ClassOperation extends AbstractTerminalOperation
{
	/**
	 * The terminal holds the variable map that every perform method reads and writes; the session
	 * is taken from it once, in the constructor.
	 */
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	/**
	 * Set by setArguments before executeOperation runs; element 0 is the sub-command and element 1
	 * the class name or variable key.
	 */
	private String[] args = null;

	public ClassOperation(IMANTerminal terminal)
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
		return "Class";
	}

	public String getDescription()
	{
		return "Finds the IMANClass: FIND [className], or GET/SUPER [IMANComponent key], or SUBCLASSES [IMANClass/IMANComponent key], or GETTYPES[IMANClass key].";
	}

	public void executeOperation() throws Exception
	{
		String retStr = null;
		this.session.setStatus("Processing " + getName() + "... Operation.");

		if (this.args != null) {
			// Element 0 is read before the length check, so a one-element array still reaches the
			// usage branch below.
			String operation = this.args[0];

			if (this.args.length < 2)
			{
				retStr = "Useage: " + getName() + " [FIND \"Class Name\" | GET \"IMANComponent key\" | SUPER \"IMANComponent key\" | SUBCLASSES \"IMANClass/IMANComponent key\"]";
			}
			else
			{
				String argString = this.args[1];
				// Sub-commands match without regard to case, so "find" and "FIND" both reach
				// performFindClass; the name or key itself is passed on unchanged.
				if (operation.equalsIgnoreCase("FIND")) {
				    retStr = performFindClass(argString);
				} else if (operation.equalsIgnoreCase("GET")) {
				    retStr = performGetClass(argString);
				} else if (operation.equalsIgnoreCase("SUPER")) {
				    retStr = performGetSuperClass(argString);
				} else if (operation.equalsIgnoreCase("SUBCLASSES")) {
				    retStr = performGetSubClasses(argString);
				} else if (operation.equalsIgnoreCase("GETTYPES")) {
				    retStr = performGetTypes(argString);
				} else {
				    retStr = "Useage: " + getName() + " [FIND \"Class Name\" | GET \"IMANComponent key\" | SUPER \"IMANComponent key\" | SUBCLASSES \"IMANClass/IMANComponent key\"]";
				}
			}
		}else{
			retStr = "Useage: " + getName() + " [FIND \"Class Name\" | GET \"IMANComponent key\" | SUPER \"IMANComponent key\" | SUBCLASSES \"IMANClass/IMANComponent key\"]";
	    }
		this.terminal.println(retStr);
		this.session.setStatus("Finished Processing " + getName() + " Operation.");
	}

	/**
	 * Looks the class up by name through the session's class service and stores it under the name
	 * plus ".class", so "Item" becomes "Item.class". Any exception from the lookup or the store
	 * becomes its toString text as the result instead of propagating.
	 */
	private String performFindClass(String className)
	{
		String retStr = null;
		IMANClass cls = null;
		try {
			cls = session.getClassService().find(className);
			String key = className + ".class";
			this.terminal.setVariable(key, cls);
			this.terminal.println("Class Component = [" + cls + "]");
			retStr = "Set the IMANClass to variable [" + key + "]";
		} catch (Exception ex) {
			retStr = ex.toString();
		}
		return retStr;
	}

	/**
	 * Works only when the key names a variable holding an IMANComponent. A missing key leaves variable
	 * null, so the instanceof test fails and the usage text is returned. The result goes to key
	 * plus ".class": "item1" becomes "item1.class".
	 */
	public String performGetClass(String key)
	{
		String retStr = null;
		Object variable = null;
		if (this.terminal.containsVariableKey(key)) {
			variable = this.terminal.getVariable(key);
		}

		if ((variable instanceof IMANComponent)) {
		    try
			{
				IMANComponent component = (IMANComponent)variable;
				IMANClass cls = component.getIMANClass();
				this.terminal.setVariable(key + ".class", cls);
				this.terminal.println("Class Component = [" + cls + "]");
				retStr = "Set the " + key + " class to variable [" + key + ".class]";
			} catch (IMANException ex) {
				retStr = ex.toString();
			}
		} else {
			retStr = "Useage: " + getName() + " + GET [IMANComponent key]";
		}
		return retStr;
	}

	/**
	 * Finds the component's class, then that class's parent, and stores the parent under key plus
	 * ".superclass", so "item1" gives "item1.superclass". A key that is absent, or that holds
	 * anything other than an IMANComponent (an IMANClass included), yields the usage text.
	 */
	public String performGetSuperClass(String key)
	{
		String retStr = null;
		Object variable = null;
		if (this.terminal.containsVariableKey(key)) {
			variable = this.terminal.getVariable(key);
		}

		if ((variable instanceof IMANComponent)) {
			try
			{
				IMANComponent component = (IMANComponent)variable;
				IMANClass cls = component.getIMANClass();
				IMANClass superClass = cls.getSuperClass();
				this.terminal.setVariable(key + ".superclass", superClass);
				this.terminal.println("Super Class Component = [" + superClass + "]");
				retStr = "Set the " + key + " class to variable [" + key + ".superclass]";
			}
			catch (Exception ex)
			{
				retStr = ex.toString();
			}
		} else {
			retStr = "Useage: SUPER [IMANComponent key]";
		}
		return retStr;
	}

	/**
	 * Accepts either kind of variable: a component is first mapped to its class, while a class is
	 * used directly. cls stays null for a missing key or any other value type, and that selects
	 * the usage text. Each direct subclass is printed on its own indented line; nothing is stored
	 * as a variable.
	 */
	public String performGetSubClasses(String key)
	{
		String retStr = null;
		Object variable = null;
		IMANClass cls = null;
		if (this.terminal.containsVariableKey(key)) {
			variable = this.terminal.getVariable(key);
		}
		try
		{
			if ((variable instanceof IMANComponent))
			{
				IMANComponent component = (IMANComponent)variable;
				cls = component.getIMANClass();
			} else if ((variable instanceof IMANClass)) {
				cls = (IMANClass)variable;
			}

			if (cls != null)
			{
				IMANClass[] subClasses = cls.getSubClasses();
				this.terminal.println("Subclasses for " + cls.toString() + " are:");
				for (int i = 0; i < subClasses.length; i++) {
					this.terminal.println("   " + subClasses[i].toString());
				}
				retStr = "Completed GET_SUBCLASSES for " + cls.toString();
			}else {
				retStr = "Useage: SUBCLASSES [IMANClass or IMANComponent key]";
			}
		} catch (Exception ex) {
			retStr = ex.toString();
		}
		return retStr;
	}

	/**
	 * Accepts only a variable holding an IMANClass, such as one stored by FIND or GET. It prints
	 * the class's component types by type name, one per line, and stores nothing.
	 */
	public String performGetTypes(String key)
	{
		String retStr = null;
		Object variable = null;
		if (this.terminal.containsVariableKey(key)) {
			  variable = this.terminal.getVariable(key);
		}

		if ((variable instanceof IMANClass)) {
			try
			{
				IMANClass cls = (IMANClass)variable;
				IMANComponentType[] types = cls.getTypes();
				this.terminal.println("Types for this Class:");
				for (int i = 0; i < types.length; i++) {
					this.terminal.println("  " + types[i].getTypeName());
				}
			} catch (Exception ex) {
				retStr = ex.toString();
			}
		} else {
			retStr = "Useage: GETTYPES [IMANClass key]";
		}
		return retStr;
	}
}
