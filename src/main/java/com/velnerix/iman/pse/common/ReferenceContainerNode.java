/*
 * A top-level tree container labelled with the registry's referenceGraphics string; reference
 * nodes remove themselves from it when a load fails.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.util.Registry;

public class ReferenceContainerNode extends TopLevelContainerNode
{
    public ReferenceContainerNode()
    {
        Registry registry = Registry.getRegistry(this);

        label = registry.getString("referenceGraphics");
    }

    public String toString()
    {
        return "ReferenceContainerNode";
    }
}
