/*
 * Client-side wrapper for a workflow handler object. Its getters and setters read and write named
 * properties (name, purpose, handler type, arguments) through the inherited property accessors.
 * The parent task definition and parent rule are fetched as related components. Each public method
 * except dump brackets its work with Journal start and end calls when journaling is active, and
 * prints extra detail when the matching Debug keys are on. Deletion is handed to the owning
 * IMANComponentRuleHandlerType, which makes the server call. dump prints every value and catches
 * IMANException from the getters it calls.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/** 
 * An IMANComponentRuleHandler is a component which represents
 * an EPM rule handler.  
 *  
 */
public class IMANComponentRuleHandler extends IMANComponent
{
  public static final String TYPE_NAME = "EPMBRHandler";
  public static final String CHECK_COMPLETION_HANDLER = "check-completion";

  // Names for property attributes
  public static final String PROP_OBJECT_NAME = "handler_name";
  /**
   * Holds a string-array value, so getArguments and setArguments use getStringValueArray and
   * setStringValueArray rather than getProperty.
   */
  public static final String PROP_ARGUMENTS = "handler_arguments";
  public static final String PROP_PURPOSE = "the_purpose";
  public static final String PROP_HANDLER_TYPE = "handler_type"; // RULE or ACTION

  public static final String PROP_TASK_DEFINITION = "parent_taskdefinition"; // the parent taskdefinition
  public static final String PROP_RULE = "parent_rule"; // the parent rule
  // functions for the properties
  /**
   * Constructs a IMANComponentRuleHandler.
   */

  public IMANComponentRuleHandler()
  {
  }

  /**
   * Gets the EPM action handler component name.
   * @return java.lang.String the EPMBRHandler name.
   */

  public String getName() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentRuleHandler.getName");
      Journal.endParameter();
    }

    // Read through the inherited string property accessor, unlike purpose and handler type, which
    // are read as integer properties.
    String componentName = getProperty(PROP_OBJECT_NAME);

    if (Journal.assertActive())
    {
      Journal.returnValue("componentName", componentName);
      Journal.endMethod();
    }

    return componentName;
  }
  /**
   * Sets the EPMBRHandler component name
   * @param componentName java.lang.String
   */

  public void setName(String componentName) throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentRuleHandler.setName");
      Journal.parameterIn(componentName);
      Journal.endParameter();
    }

    // A null name is stored as the empty string, so the property is always given a non-null value.
    if (componentName == null)
    {
      componentName = "";
    }

    setProperty(PROP_OBJECT_NAME, componentName);

    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }

  /**
   * Gets the EPMBRHandler the_purpose Attribute
   * @return int the EPMBRHandler the_purpose Attribute.
   */

  public int getPurpose() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentRuleHandler.getPurpose");
      Journal.endParameter();
    }

    // A missing property is not defaulted: the else branch throws IMANException instead of
    // returning a value.
    IMANProperty prop = getIMANProperty(PROP_PURPOSE);
    if (prop != null)
    {
      int retval = prop.getIntValue();
      if (Debug.isOn("rulehandler,handler"))
      {
        Debug.println("Purpose is " + retval + " for rule handler " + getUid() + " [" + toString() + "]");
      }

      if (Journal.assertActive())
      {
        Journal.returnValue("purpose", retval);
        Journal.endMethod();
      }

      return retval;
    }
    else
    {
      throw new IMANException("Invalid property for IMANComponentRuleHandler");
    }
  }

  /**
   * Gets the EPMBRHandler handler_type (either RULE or ACTION)
   * @return IMANHandlerType the EPMBRHandler handler_type
   */

  public IMANHandlerType getHandlerType() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentRuleHandler.getHandlerType");
      Journal.endParameter();
    }

    IMANProperty prop = getIMANProperty(PROP_HANDLER_TYPE);
    if (prop != null)
    {
      // Only 0 maps to RULE, and every other stored integer maps to ACTION; for example, 1 and 7
      // both give ACTION.
      IMANHandlerType retval = (prop.getIntValue() == 0) ? IMANHandlerType.RULE : IMANHandlerType.ACTION;
      if (Debug.isOn("rulehandler,handler"))
      {
        Debug.println("HandlerType is [" + retval.toString() + "] for rule handler " + getUid() + " [" + toString() + "]");
      }

      if (Journal.assertActive())
      {
        Journal.returnValue("handlerType", retval);
        Journal.endMethod();
      }

      return retval;
    }
    else
    {
      throw new IMANException("Invalid property for IMANComponentRuleHandler");
    }
  }

  /**
   * Gets the EPMBRHandler handler_arguments Attributes .
   * @return java.lang.String[] client side EPMBRHandler handler_arguments Attributes.
   */

  public String[] getArguments() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentActionHandler.getArguments");
      Journal.endParameter();
    }

    IMANProperty prop = getIMANProperty(PROP_ARGUMENTS);
    // An absent property and a null array both become an empty array, so callers can read length
    // without a null check.
    String[] arguments = (prop != null) ? prop.getStringValueArray() : null;
    if (arguments == null)
    {
      arguments = new String[]{};
    }

    // The debug output fetches the handler type and name through their getters, so with these
    // debug keys on, this method can throw the same IMANException those do.
    if (Debug.isOn("epm,handler,actionhandler"))
    {
      Debug.println("-> [" + getHandlerType().toString() + "] " + getUid() + " [" + getName() + "] " + "has " + arguments.length + " arguments");
      for (int i = 0; i < arguments.length; i++)
      {
        Debug.print("[" + arguments[i] + "], ");
      }

      Debug.println("");
    }

    if (Journal.assertActive())
    {
      Journal.returnValueArray("Arguments", arguments);
      Journal.endMethod();
    }

    return arguments;
  }

  /**
   * Sets the EPMBRHandler handler arguments
   * @param arguments java.lang.String[]
   */

  public void setArguments(String[] arguments) throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentActionHandler.setArguments");
      Journal.parameterIn(arguments);
      Journal.endParameter();
    }

    IMANProperty prop = getIMANProperty(PROP_ARGUMENTS);
    // Null input is replaced by an empty array before it is stored, matching what getArguments
    // returns for a missing value.
    if (arguments == null)
    {
      arguments = new String[]{};
    }

    // When the property is absent, nothing is stored and no error is raised, and the debug lines
    // below still run.
    if (prop != null)
    {
      prop.setStringValueArray(arguments);
    }

    if (Debug.isOn("EPM,actionhandler,handler"))
    {
      Debug.println("->  setting " + arguments.length + " action handler " + getUid() + "[" + toString() + "] arguments");
      for (int i = 0; i < arguments.length; i++)
      {
        Debug.print("[" + arguments[i] + "], ");
      }

      Debug.println("");
    }

    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }

  /**
   * Remove a EPMBRHandler component from the server.
   */

  public void removeSelf() throws IMANException
  {
    // Deletion runs through the owning IMANComponentRuleHandlerType, cast from componentType,
    // which performs the server call and then fires a component change event for this handler.
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentRuleHandler.removeSelf");
      Journal.endParameter();
    }

    ((IMANComponentRuleHandlerType)componentType).removeRuleHandler(this);

    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }

  /**
   * Get the parent taskdefinition of the rule handler
   * @return com.velnerix.iman.kernel.IMANComponentTaskTemplate
   */

  public IMANComponentTaskTemplate getTaskDefinition() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentRuleHandler.getTaskDefinition");
      Journal.endParameter();
    }

    // The parent is resolved from the parent_taskdefinition reference property and cast to
    // IMANComponentTaskTemplate.
    IMANComponentTaskTemplate td = (IMANComponentTaskTemplate)getRelatedComponent(PROP_TASK_DEFINITION);
    if (Debug.isOn("EPM,rulehandler,handler"))
    {
      Debug.println(" Rule handler " + getUid() + "[" + toString() + "]'s parent taskdefinition " + td.getUid() + " [" + td.toString() + "]");
    }

    if (Journal.assertActive())
    {
      Journal.returnValue("TaskDefinition", td);
      Journal.endMethod();
    }

    return td;
  }

  /**
   * Get the parent composit rule of the rule handler
   * @return com.velnerix.iman.kernel.IMANComponentRule
   */

  public IMANComponentRule getRule() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentRuleHandler.getRule");
      Journal.endParameter();
    }

    // Resolved the same way as getTaskDefinition, but from the parent_rule reference property.
    IMANComponentRule r = (IMANComponentRule)getRelatedComponent(PROP_RULE);
    if (Debug.isOn("EPM,rulehandler,handler"))
    {
      Debug.println(" Rule handler " + getUid() + "[" + toString() + "]'s parent rule " + r.getUid() + " [" + r.toString() + "]");
    }

    if (Journal.assertActive())
    {
      Journal.returnValue("ComponentRule", r);
      Journal.endMethod();
    }

    return r;
  }

  /**
   * Outputs information about the EPMBRHandler component.
   */

  public void dump()
  {
    try
    {
      // Every line is printed only under these debug keys, so with them off, dump does nothing and
      // makes no property reads.
      if (Debug.isOn("epmdump,rulehandler,handler"))
      {
        Debug.println("------------------------------------------------");
        Debug.println("====> Info. on  RuleHandlerDefinition component...");
        String className = this.getType();
        Debug.println("    toString(): [" + this.toString() + "]");
        Debug.println("    getType():  [" + className + "]");
        // Each getter may throw IMANException, and the first failure skips all remaining lines and
        // goes to the catch below.
        Debug.println("    getPurpose(): " + getPurpose());
        Debug.println("    getHandlerType(): [" + getHandlerType().toString() + "]");
        Debug.println("    getName(): [" + getName() + "]");
        Debug.println("    getTaskDefinition(): [" + getTaskDefinition().toString() + "]");

        // Dump the contents of the arguments

        String[] arguments = getArguments();
        if (arguments != null)
        {
          Debug.println("    getArguments(): [" + arguments.length + "] arguments");
          for (int j = 0; arguments != null && j < arguments.length; j++)
          {
            Debug.print("         -> arg[" + j + "] == \"" + arguments[j] + "\"");
          }

          if (arguments.length > 0)
          {
            Debug.println("");
          }
        }
        else
        {
          Debug.println("    getArguments(): No arguments");
        }
      }
    }
    catch (IMANException e)
    {
      if (Debug.isOn("epmdump,rulehandler,handler"))
      {
        Debug.println("*** caught exception [" + e.toString() + "] int rule handler definition dump();");
      }

      // The stack trace is passed to Debug.printStackTrace whether or not the debug keys are on,
      // and the exception is not rethrown.
      Debug.printStackTrace(e);
    }
  }
}
