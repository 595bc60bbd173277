/*
 * Reads and writes the code, description, two operand components, integer operation code and
 * literal list of a named variant expression. Every getter and setter casts the inherited
 * componentType to IMANComponentNamedVariantExpressionType and passes this component to it, so the
 * type object does the actual work and this class keeps no state of its own. When the journal is
 * active, each call is wrapped in startMethod and endMethod and logs this object, any input and,
 * for getters, the result. An exception from the type object propagates out before endMethod is
 * reached.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
  * Manipulation of a IMANComponentNamedVariantExpression object.
  * Expressions are used as criterea in queries. This class is used to get
  * specific information about a NamedVariantExpression object such as Code.
  *
  * @see IMANSession
  * @see IMANComponent
  * @see IMANComponentBOM
  */
public class IMANComponentNamedVariantExpression extends IMANComponent
{

    /**
     * Get the code of this IMANComponentNamedVariantExpression.
     *
     * @return the expression's code.
     */
    public String getCode() throws IMANException
    {
        // Tracing runs only when the journal is active, so with it off the method does nothing but
        // the delegated call.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNamedVariantExpression.getCode");
            Journal.parameterIn(this);
            Journal.endParameter();
        }
        // The cast requires componentType to be a named-variant-expression type; any other type
        // throws ClassCastException before the type object is called.
        String code = ((IMANComponentNamedVariantExpressionType)componentType).getCode(this);
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentNamedVariantExpression Code", code);
            Journal.endMethod();
        }
        return code;
    }

    /**
     * The new code is forwarded unchanged; null or empty values are not checked here and are left
     * to the type object.
     */
    public void setCode(String code) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNamedVariantExpression.setCode");
            Journal.parameterIn(this);
            Journal.parameterIn(code);
            Journal.endParameter();
        }
        ((IMANComponentNamedVariantExpressionType)componentType).setCode(this, code);
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }
    
    /**
     * Get the description of this IMANComponentNamedVariantExpression.
     *
     * @return the expression's description.
     */
    public String getDescription() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNamedVariantExpression.getDescription");
            Journal.parameterIn(this);
            Journal.endParameter();
        }
        // The description comes back exactly as the type object returns it, and may be null if
        // that is what the type supplies.
        String description = ((IMANComponentNamedVariantExpressionType)componentType).getDescription(this);
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentNamedVariantExpression Description", description);
            Journal.endMethod();
        }
        return description;
    }

    /**
     * Like setCode, the value is passed straight to the type object with no validation in this
     * class.
     */
    public void setDescription(String description) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNamedVariantExpression.setDescription");
            Journal.parameterIn(this);
            Journal.parameterIn(description);
            Journal.endParameter();
        }
        ((IMANComponentNamedVariantExpressionType)componentType).setDescription(this, description);
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }



    /**
     * Get the first attribute expression of this IMANComponentNamedVariantExpression.
     *
     * @return the first attribute expression of this NamedVariantExpression.
     */
    public IMANComponent getVariableOne() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNamedVariantExpression.getVariableOne");
            Journal.parameterIn(this);
            Journal.endParameter();
        }
        // The first operand is whatever component the type object resolves; this method does no
        // null check, so callers must handle a missing operand.
        IMANComponent component = ((IMANComponentNamedVariantExpressionType)componentType).getVariableOne(this);
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentNamedVariantExpression VariableOne", component);
            Journal.endMethod();
        }
        return component;
    }

    /**
     * Set the first attribute expression of this IMANComponentNamedVariantExpression.
     *
     * @param component the first attribute expression of this NamedVariantExpression.
     */

    public void setVariableOne(IMANComponent component) throws IMANException
    {
        // Any IMANComponent is accepted here; whether it is a valid attribute expression is
        // decided by the type object.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNamedVariantExpression.setVariableOne");
            Journal.parameterIn(this);
            Journal.parameterIn(component);
            Journal.endParameter();
        }
        ((IMANComponentNamedVariantExpressionType)componentType).setVariableOne(this, component);
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }


    /**
     * Get the second attribute expression of this IMANComponentNamedVariantExpression.
     *
     * @return the second attribute expression of this NamedVariantExpression.
     */
    public IMANComponent getVariableTwo() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNamedVariantExpression.getVariableTwo");
            Journal.parameterIn(this);
            Journal.endParameter();
        }
        // The second operand is fetched independently of the first, so each getter call reaches
        // the type object separately.
        IMANComponent component = ((IMANComponentNamedVariantExpressionType)componentType).getVariableTwo(this);
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentNamedVariantExpression VariableTwo", component);
            Journal.endMethod();
        }
        return component;
    }

    /**
     * Replaces only the second operand; the first operand, the op code and the literals are not
     * passed on this call.
     */
    public void setVariableTwo(IMANComponent component) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNamedVariantExpression.setVariableTwo");
            Journal.parameterIn(this);
            Journal.parameterIn(component);
            Journal.endParameter();
        }
        ((IMANComponentNamedVariantExpressionType)componentType).setVariableTwo(this, component);
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }



    /**
     * Get the OpCode of this IMANComponentNamedVariantExpression.
     *
     * @return the OpCode of this IMANComponentNamedVariantExpression.
     */
    public int getOpCode() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNamedVariantExpression.getOpCode");
            Journal.parameterIn(this);
            Journal.endParameter();
        }
        // The op code is returned as a raw int; this class gives its values no meaning and does no
        // range check.
        int opCode = ((IMANComponentNamedVariantExpressionType)componentType).getOpCode(this);
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentNamedVariantExpression OpCode", opCode);
            Journal.endMethod();
        }
        return opCode;
    }


    /**
     * No range check is made before the value reaches the type object, so an out-of-range code
     * fails only if the type rejects it.
     */
    public void setOpCode(int opCode) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNamedVariantExpression.setOpCode");
            Journal.parameterIn(this);
            Journal.parameterIn(opCode);
            Journal.endParameter();
        }
        ((IMANComponentNamedVariantExpressionType)componentType).setOpCode(this, opCode);
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

   /**
     * Get the Literal array of this IMANComponentNamedVariantExpression.
     *
     * @return the Literal array of this IMANComponentNamedVariantExpression.
     */
    public IMANComponent[] getLiterals() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNamedVariantExpression.getLiterals");
            Journal.parameterIn(this);
            Journal.endParameter();
        }
        // The array is returned as the type object produced it, with no copy or null filtering
        // here.
        IMANComponent[] literals = ((IMANComponentNamedVariantExpressionType)componentType).getLiterals(this);
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentNamedVariantExpression Literals", literals);
            Journal.endMethod();
        }
        return literals;
    }

    /**
     * listIndex and newValue are passed on together, so the type object decides how the index
     * selects where the literals go.
     */
    public void setLiterals(int listIndex, IMANComponent[] newValue) throws IMANException
    {
        if (Journal.assertActive())
        {
            // Only this object is logged as input; listIndex and newValue are not recorded at
            // entry.
            Journal.startMethod("IMANComponentNamedVariantExpression.setLiterals");
            Journal.parameterIn(this);
            Journal.endParameter();
        }
        ((IMANComponentNamedVariantExpressionType)componentType).setLiterals(this, listIndex, newValue);
        if (Journal.assertActive())
        {
            // The new literals are logged through returnValue even though the method returns
            // nothing, so the trace shows the values that were set.
            Journal.returnValue("IMANComponentNamedVariantExpression Literals", newValue);
            Journal.endMethod();
        }
    }
}
