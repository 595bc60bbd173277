package com.velnerix.aif.kernel;

import com.velnerix.util.log.Debug;

/**
 * This class represents context data associated to a Component. <BR>
 * This class contains the Component and data related to the context in which the
 * Component is referenced. The object associated to the context is often the
 * element that contains the Component but is not an explicit requirement. Often
 * client objects require data related to the context in which a Component
 * appears. This class provides a convenience object for conveying this
 * Component/context relationship.
 * 
 */
public class AIFComponentContext
{
    private InterfaceAIFComponent parentComponent;
    private InterfaceAIFComponent component;
    private Object context;

    // Optional name to display in place of the context object
    protected String contextDisplayName = null;

    /**
     * Construct an AIFComponentContext with the specified parameters.
     * 
     * @param parentComponent
     *            The parent Component that owns or is associated to the context
     *            in which the Component appears.
     * @param component
     *            The Component that owns the context.
     * @param context
     *            The context in which the Component is referenced.
     */
    public AIFComponentContext(InterfaceAIFComponent parentComponent,
                               InterfaceAIFComponent component, Object context)
    {
        super();
        this.parentComponent = parentComponent;
        this.component = component;
        this.context = context;
        // A null display name makes getContextDisplayName fall back to the context object.
        contextDisplayName = null;
    }

    /**
     * Construct an AIFComponentContext with the specified parameters.
     *
     * @param parentComponent The parent Component that owns or is associated to the context
     * in which the Component appears.
     * @param component The Component that owns the context.
     * @param context The context in which the Component is referenced.
     * @param inDisplayName The name to display for the context.
     */
    public AIFComponentContext(InterfaceAIFComponent parentComponent,
                               InterfaceAIFComponent component, Object context, String inDisplayName)
    {
        super();
        this.parentComponent = parentComponent;
        this.component = component;
        this.context = context;
        contextDisplayName = inDisplayName;
    }

    /**
     * Gets the parent Component associated to the context. <BR>
     * 
     * @return The parent Component that owns or is associated to the context in
     *         which the Component appears.
     */
    public InterfaceAIFComponent getParentComponent()
    {
        return parentComponent;
    }

    /**
     * Gets the Component associated to the context. <BR>
     * 
     * @return The Component that owns the context in which it is referenced.
     */
    public InterfaceAIFComponent getComponent()
    {
        return component;
    }

    /**
     * Gets the context data associated to the Component. <BR>
     * The context object is often the parent element of the object but is not
     * an explicit requirement.
     * 
     */
    public Object getContext()
    {
        return context;
    }

    public void setContext(Object newContext)
    {
        context = newContext;
    }

    public void setComponent(InterfaceAIFComponent newComp)
    {
        component = newComp;
    }

    public void setParentComponent(InterfaceAIFComponent newVal)
    {
        parentComponent = newVal;
    }

    /**
     * Accessor for getting a output suitable for Debugging.
     *
     */
    public void dump()
    {
        if (Debug.isOn("AIFComponentContext"))
        {
            String dump = "";
            if (getContext() == null)
            {
                dump = dump + "-> NULL Context object" + "\n";
            }
            else
            {
                dump = dump + "-> context object [" + getContext().toString() + "], class name [" + getContext().getClass().getName() + "]\n";
            }
            if (getComponent() == null)
            {
                dump = dump + "-> NULL component object" + "\n";
            }
            else
            {
                dump = dump + "-> component [" + getComponent().getObjectString() + "] of type [" + getComponent().getType() + "]\n";
            }
            if (getParentComponent() == null)
            {
                dump = dump + "-> NULL parent component object" + "\n";
            }
            else
            {
                dump = dump + "-> parent component [" + getParentComponent().getObjectString() + "] of type [" + getParentComponent().getType() + "]";
            }


            // this.toString uses the overridden toString, which shows the component or the
            // context, not the object identity.
            Debug.println("AIFComponentContext object [" + this.toString() + "] consists of" + "\n    " + dump);
        }
    }

    /**
     * Determines if the specified object is equal to this object. <BR>
     * The <TT>AIFComponentContext</TT> is equal to a specified
     * <TT>AIFComponentContext</TT> if the parent Component and Component are
     * identical and the context is equal to the parent Component, Component,
     * and context of the specified <TT>AIFComponentContext</TT> respectively.
     * 
     * @param other
     *            The object for which to compare with.
     * @return <TT>true<TT> if the specified
     *                    object is equal to this object; <TT>false<TT> otherwise.
     * @see com.velnerix.aif.kernel.AIFComponentContext
     */
    public boolean isEqual(AIFComponentContext other)
    {
        InterfaceAIFComponent MyPrntComp = null;
        InterfaceAIFComponent PeerPrntComp = null;
        InterfaceAIFComponent MyComp = null;
        InterfaceAIFComponent PeerComp = null;
        Object MyContext = null;
        Object PeerContext = null;
        boolean isEqual = false;

        // other must not be null; reading its parent throws NullPointerException otherwise.
        MyPrntComp = getParentComponent();
        PeerPrntComp = other.getParentComponent();
        MyComp = getComponent();
        PeerComp = other.getComponent();
        MyContext = getContext();
        PeerContext = other.getContext();
        // Parents and components are compared by identity (==), while contexts use equals. Two
        // null contexts match.
        if (MyPrntComp == PeerPrntComp && MyComp == PeerComp &&
                (MyContext == PeerContext || ( MyContext != null && PeerContext != null && MyContext.equals(PeerContext))) )
        {
            isEqual = true;
        }
        return isEqual;
    }

    /**
     * This returns null when both the component and the context are null.
     */
    public String toString()
    {
        if (getComponent() != null)
        {
            return getComponent().toString();
        }
        else
        {
            if (getContext() != null)
            {
                return getContext().toString();
            }
            else
            {
                return null;
            }
        }
    }

    /**
	* Compares two AIFComponentContext objects.
	*
	* @param obj The object to compare with this object.
	*
	* @return <code> true</code> if the object argument is an equal
	* AIFComponentContext, otherwise <code> false</code>
	*
	*/
	@Override
    public boolean equals(Object obj) {
        // instanceof rejects null and other types, so isEqual is never reached with null from
        // here.
        if (obj instanceof AIFComponentContext) {
            return isEqual((AIFComponentContext)obj);
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        // Parents and components are matched by identity in isEqual, contexts by equals.
        int h = System.identityHashCode(getParentComponent());
        h = 31 * h + System.identityHashCode(getComponent());
        Object ctx = getContext();
        h = 31 * h + (ctx == null ? 0 : ctx.hashCode());
        return h;
    }

    /**
     * This returns Object: the display-name String if one is set, otherwise the raw context.
     */
    public Object getContextDisplayName()
    {
        if (contextDisplayName != null)
            return contextDisplayName;
        else
            return context;
    }

    /**
     * Returns null, not an empty array, for null or empty components. Every entry shares one
     * parent and one context.
     */
    public static AIFComponentContext[] getContexts(InterfaceAIFComponent parentComp, InterfaceAIFComponent[] components, String context)
    {
        AIFComponentContext[] component_context = null;
        if (components != null && components.length > 0)
        {
            component_context = new AIFComponentContext[components.length];
            for (int i = 0; i < component_context.length; i++)
            {

                component_context[i] = new AIFComponentContext(parentComp, components[i], context);
            }
        }

        return component_context;
    }

    public static AIFComponentContext[] getContext(InterfaceAIFComponent[] parentComps, InterfaceAIFComponent[] components, Object[] contexts)
    {
        AIFComponentContext[] component_context = null;
        if (components != null && components.length > 0)
        {
            component_context = new AIFComponentContext[components.length];
            for (int i = 0; i < component_context.length; i++)
            {
                InterfaceAIFComponent comp = null;
                Object context = null;
                // Parents and contexts are matched to components by index. Missing entries become
                // null: with 3 components and 1 parent, entries 1 and 2 get a null parent.
                if (parentComps != null && parentComps.length > i)
                {
                    comp = parentComps[i];
                }
                if (contexts != null && contexts.length > i)
                {
                    context = contexts[i];
                }
                component_context[i] = new AIFComponentContext(comp, components[i], context);
            }
        }
        return component_context;
    }

    /**
     * Builds a context array for the given component, one entry for each
     * of the given parent components.
     *
     * @param parentComps
     * @param component
     * @param currentNode Object
     * @return AIFComponentContext[] or <CODE>null</CODE> if there are no
     *         parents or no component
     */
    public static AIFComponentContext[] getContexts(
            InterfaceAIFComponent[] parentComps,
            InterfaceAIFComponent component,
            Object currentNode) {
        AIFComponentContext[] contexts = null;

        // Returns null when parents are null or empty, or when the component is null.
        if (parentComps != null &&
                parentComps.length > 0 &&
                component != null) {

            contexts = new AIFComponentContext[parentComps.length];
            for (int ndx = 0; ndx < parentComps.length; ndx++) {

                contexts[ndx] =
                        new AIFComponentContext(parentComps[ndx], component,
                        currentNode);
            }
        }

        return (contexts);
    }
}
