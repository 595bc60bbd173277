/*
 * Component context with no parent that wraps a root component under a context label; its string
 * form is the component's own.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;

public class RootComponentContext 
extends AIFComponentContext
{
    public RootComponentContext( IMANComponent rootComponent, String contextString)
    {
        super( null, rootComponent, contextString );
    }
    public String toString()
    {
        return getComponent().toString();
    }
}
