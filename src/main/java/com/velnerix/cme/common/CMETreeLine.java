/*
 * Tree line for BOM-window trees that stores, as its "relation" property, the string context
 * through which its component was reached. The createTreeLine overrides make child lines
 * CMETreeLine objects on the same BOM window, so every line built from a context gets the
 * property.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTreeLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;

public class CMETreeLine extends IMANTreeLine
{
    public CMETreeLine() 
    {
        super();
    }

    public CMETreeLine(String name, IMANComponentBOMWindow bomWindow)
    {
        super(name, bomWindow);
    }

    public CMETreeLine(AIFComponentContext context,IMANComponentBOMWindow bomWindow)
    {
        super(context, bomWindow);
        addRelation();
    }

    public CMETreeLine(AIFComponentContext context, String[] properties,IMANComponentBOMWindow bomWindow)
    {
        super(context, properties, bomWindow);
        addRelation();
    }

    /**
     * Wraps the component in a context whose context value is an empty string, so addRelation
     * stores an empty relation.
     */
    public CMETreeLine(InterfaceAIFComponent component,IMANComponentBOMWindow bomWindow)
    {
        this(new AIFComponentContext(null, component, ""), bomWindow);
    }

    public IMANTreeLine createTreeLine(AIFComponentContext context)
    {
        return new CMETreeLine(context, getBOMWindow());
    }
    
    public IMANTreeLine createTreeLine(AIFComponentContext context, String[] properties)
    {
        return new CMETreeLine(context, properties, getBOMWindow());
    }

    /**
     * Stores an empty string when there is no context or it is not a String, so the property is
     * always set on lines built from a context.
     */
    private void addRelation()
    {
        String relation = "";
        AIFComponentContext conComp = getContextComponent();
        if(conComp != null && conComp.getContext() != null)
        {
            Object context = conComp.getContext();
            if(context instanceof String)
            {
                relation = (String) context;
            }
        }
        setProperty("relation", relation);
    }
}
