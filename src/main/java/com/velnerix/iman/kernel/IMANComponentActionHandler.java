/*
 * Wraps a workflow action handler component. It reads and writes the handler's name, argument
 * list, purpose and handler type through named properties, and reaches its parent task definition
 * through a relation. When the journal is active, every public method is bracketed by
 * Journal.startMethod and Journal.endMethod, so each entry has a matching exit and return value.
 * Removal is passed to the owning IMANComponentActionHandlerType, which calls the server stub and
 * then fires a change event. dump() calls the getters in turn and catches any IMANException, so it
 * can run for diagnostics without throwing to its caller.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * The IMANComponentActionHandler is a IMANComponent.
 * It represents an Action Handler for a Task.
 */

public class IMANComponentActionHandler extends IMANComponent
{

    // EPM Handler Types
    public final static String TYPE_NAME =                           "EPMHandler";
    public final static String CREATE_FORM_HANDLER =                 "EPM-create-form";
    public final static String DISPLAY_FORM_HANDLER =                "EPM-display-form";

    // EPM Handler Properties
    public final static String PROP_OBJECT_NAME =                    "handler_name";
    /**
     * The accessors below pass these property names as string literals rather than through the
     * constants, so renaming a property means changing both the constant and each literal that
     * repeats it.
     */
    public final static String PROP_ARGUMENTS =                      "handler_arguments";
    public final static String PROP_PURPOSE =                        "the_purpose";
    public final static String PROP_HANDLER_TYPE =                   "handler_type";
    public final static String PROP_TASK_DEFINITION =                "parent_taskdefinition";
    
    // EPM Handler methods
    public final static String ACTION_HANDLER_NOTIFICATION =         "IMAN_Smtp_Mail_Notify";
    public final static String REFRESH_ACTION_HANDLER_NOTIFICATION = "TC_Refresh_Notify_Transient";
        

	/**
	 * Returns the handler_name property value unchanged; when the journal is active it is recorded
	 * under the label ComponentName before being returned.
	 */
	public String getName() throws IMANException
	{
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentActionHandler.getName");
		Journal.endParameter();
		}
		/*
		 * The handler name is the "handler_name" property.
		 */
		String name = getProperty("handler_name");
		if (Journal.assertActive())
		{
		Journal.returnValue("ComponentName", name);
		Journal.endMethod();
		}
		return name;
	}

	
	/**
	 * Writes the handler_name property. A null name is first replaced by the empty string, so this
	 * method never stores null into the property.
	 */
	public void setName(String name) throws IMANException
	{
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentActionHandler.setName");
		Journal.parameterIn(name);
		Journal.endParameter();
		}
		if (name == null)
		{
			name = "";
		}
		/*
		 * The handler name is the "handler_name" property.
		 */
		setProperty("handler_name", name);
		if (Journal.assertActive())
		{
		Journal.endMethod();
		}
	}
    
    /**
     * Get this Action Handler's arguments.
     * 
     * @return      String array of the arguments.
     * @exception   IMANException   Thrown if an error occurs.
     */
	
	public String[] getArguments() throws IMANException
	{
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentActionHandler.getArguments");
		Journal.endParameter();
		}
		// Works on the property object rather than a plain string value because the arguments are
		// multi-valued. A null array from the property becomes a zero-length array, so the
		// returned array is never null; a handler with no arguments yields length 0.
		IMANProperty prop = getIMANProperty("handler_arguments");
		String userArguments[] = prop.getStringValueArray();
		if (userArguments == null)
		{
			userArguments = new String[0];
		}

		// The trace calls getHandlerType() and getName(). Each reads another property and journals
		// its own call, so turning this channel on adds those nested calls and lets them throw
		// IMANException from inside getArguments.
		if (Debug.isOn("epm,handler,actionhandler"))
		{
			Debug.println("-> [" 
				+ getHandlerType().toString() 
				+ "] " 
				+ getUid() 
				+ " [" + getName() 
				+ "] has " + userArguments.length 
				+ " arguments");
			for (int i = 0; i < userArguments.length; i++)
			{
				Debug.print("[" + userArguments[i] + "], ");
			}
			Debug.println("");
		}
		if (Journal.assertActive())
		{
		Journal.returnValueArray("Arguments", userArguments);
		Journal.endMethod();
		}
		return userArguments;
	}

	/**
     * Set this Action Handler's arguments.
     * 
     * @param userArguments  Set the argument values with this String array.
     * @exception   IMANException   Thrown if an error occurs.
     */

	public void setArguments(String[] userArguments) throws IMANException
	{
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentActionHandler.setArguments");
		Journal.parameterIn(userArguments);
		Journal.endParameter();
		}
		// Unlike getPurpose and getHandlerType, a missing property object is not an error here.
		// The write is skipped when prop is null, yet the debug trace below still reports the
		// argument count.
		IMANProperty prop = getIMANProperty("handler_arguments");
		// A null argument list is stored as a zero-length array, which clears the property's
		// values. It also keeps userArguments.length valid for the trace below.
		if (userArguments == null)
		{
			userArguments = new String[0];
		}
		
		if (prop != null)
		{
			prop.setStringValueArray(userArguments);
		}
		
		if (Debug.isOn("EPM,actionhandler,handler"))
		{
			Debug.println("->  setting " + userArguments.length + " " + 
							"action handler " + getUid() + "[" + toString()
							+ "] arguments");
			for (int i = 0; i < userArguments.length; i++)
			{
				Debug.print("[" + userArguments[i] + "], ");
			}
			Debug.println("");
		}

		if (Journal.assertActive())
		{
		Journal.endMethod();
		}
	}

	/**
	 * The server-side delete is done by the component type, which sends this handler's UID to the
	 * stub and then fires a change event on this object. componentType must be an
	 * IMANComponentActionHandlerType, otherwise the cast throws ClassCastException.
	 */
	public void removeSelf() throws IMANException
	{
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentActionHandler.removeSelf");
		Journal.endParameter();
		}
		((IMANComponentActionHandlerType) componentType).removeActionHandler(this);
		if (Journal.assertActive())
		{
		Journal.endMethod();
		}
	}
	/**
	 * Get this Action Handler's purpose.
	 * 
	 * @return	int   The handler's purpose as an integer.
	 * @exception   IMANException   Thrown if an error occurs.
	 */
	
	public int getPurpose() throws IMANException
	{
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentActionHandler.getPurpose");
		Journal.endParameter();
		}
		IMANProperty prop = getIMANProperty("the_purpose");
		// A missing the_purpose property is reported as an IMANException instead of falling back
		// to a default purpose.
		if (prop == null)
		{
			throw new IMANException("Invalid property for IMANComponentActionHandler");
		}
		
		// The purpose is returned as the raw stored integer; this class does no mapping of it to
		// named values.
		int purpose = prop.getIntValue();
		if (Debug.isOn("actionhandler,handler"))
		{
			Debug.println("Purpose is " + 
							purpose + " for action handler " + getUid() + 
							" [" + toString() + "]");
		}
		if (Journal.assertActive())
		{
		Journal.returnValue("Purpose", purpose);
		Journal.endMethod();
		}
		return purpose;
	}

	
	/**
	 * Get this Action Handler's Type.
	 * 
	 * @return	IMANHandlerType   The handler's type as a IMANHandlerType object.
	 * @exception   IMANException   Thrown if an error occurs.
	 */
    
	public IMANHandlerType getHandlerType() throws IMANException
	{
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentActionHandler.getHandlerType");
		Journal.endParameter();
		}
		IMANProperty prop = getIMANProperty("handler_type");
		if (prop == null)
		{
			throw new IMANException("Invalid property for IMANComponentActionHandler");
		}
		
		IMANHandlerType type;
			
		int property = prop.getIntValue();
		// Only the value zero maps to RULE; any other stored value, for example 1 or -1, maps to
		// ACTION.
		if (property == 0)
		{
			type = IMANHandlerType.RULE;
		}
		else
		{
			type = IMANHandlerType.ACTION;
		}

		if (Debug.isOn("actionhandler,handler"))
		{
			Debug.println("HandlerType is [" + type.toString() 
					+ "] for action handler " + getUid() + 
					" [" + toString() + "]");
		}
		if (Journal.assertActive())
		{
		Journal.returnValue("IMANHandlerType", type);
		Journal.endMethod();
		}
		return type;
	}
	
	
    /**
     * Get this Task Definition.
     *
     * @return  IMANComponentTaskTemplate   The task definition to which this Action Handler belongs.
     * @exception   IMANException   Thrown if an error occurs.
     */

	public IMANComponentTaskTemplate getTaskDefinition() throws IMANException
	{
		if (Journal.assertActive())
		{
		Journal.startMethod("IMANComponentActionHandler.getTaskDefinition");
		Journal.endParameter();
		}
		// Follows the parent_taskdefinition relation and casts whatever component it yields. A
		// related component of another class throws ClassCastException here.
		IMANComponentTaskTemplate component =
			(IMANComponentTaskTemplate)getRelatedComponent("parent_taskdefinition");

		if (Debug.isOn("EPM,actionhandler,handler"))
		{
			Debug.println(" Action handler " + getUid() + 
							"[" + toString() + "]'s parent taskdefinition " + 
							component.getUid() + " [" + component.toString() + "]");
		}
		if (Journal.assertActive())
		{
		Journal.returnValue("IMANComponentTaskTemplate", component);
		Journal.endMethod();
		}
		return component;
	}	

	
    /**
     * This method is called to provide a useful debugging
     * persona for this action handler.
     * 
     */
    public void dump()
    {

        // Each getter can throw IMANException, which ends the dump at that point. The lines
        // already printed stay in the output, and the exception is reported only when the same
        // debug channel is on.
        try
        {
            if (Debug.isOn("epmdump,handler,actionhandler"))
            {
                Debug.println("------------------------------------------------");
                Debug.println("====> Info. on  ActionHandlerDefinition component...");
                Debug.println("    getName(): [" + getName() + "]");

	            String objectType = getType();
                Debug.println("    toString(): [" + toString() + "]");
                Debug.println("    getType():  [" + objectType + "]");
                Debug.println("    getPurpose(): " + getPurpose());
                Debug.println("    getHandlerType(): [" + getHandlerType().toString() + "]");

                String args[] = getArguments();
                if (args != null)
                {
                    Debug.println("    getArguments(): [" + args.length + "] arguments");
                    for (int i = 0; args != null && i < args.length; i++)
                        Debug.println("         -> arg[" + i + "] == \"" + args[i] + "\"");
                }
                else
                {
                    Debug.println("    getArguments(): No arguments");
                }
            }
        }
        catch (com.velnerix.iman.kernel.IMANException e)
        {
            if (Debug.isOn("epmdump,handler,actionhandler"))
            {
                Debug.println("*** caught exception ["
                    + e.toString() + "] in action handler definition dump();");
                Debug.printStackTrace(e);
            }
        }
    }   
}
