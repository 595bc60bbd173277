/*
 * Tree node for the hide-type rule tree that adds type icons and a lookup of the ancestor at depth
 * two. Both shorter constructors pass nulls to the three-argument form. When no icon is given and
 * the user object is an IMANComponent, that form asks getIcon for one. getIcon asks the type
 * renderer for an icon using the type name and the first class in the hierarchy, and falls back to
 * the registry's type.ICON entry.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.util.Registry;

import javax.swing.ImageIcon;

/**
 * Used internally by the tree to display nodes
 */
public class HideTypeRuleTreeNode extends AbstractRuleTreeNode
{
    /**
     * Static registry shared by all nodes and used for the fallback icon.
     */
    public static Registry r = Registry.getRegistry("com.velnerix.iman.common.common");

    public HideTypeRuleTreeNode(Object object, javax.swing.ImageIcon icon, String name)
    {
        super(object, icon, name);
        //If an icon wasn't passed into us, then look one up for the component
        if (nodeIcon == null)
        {
            if (object instanceof IMANComponent)
            {
                // If the component is not an IMANComponentType, or the lookup throws, getIcon
                // returns null and the node has no icon.
                nodeIcon = this.getIcon(this.getIMANComponent());
            }
        }

    }

    public HideTypeRuleTreeNode(Object object, javax.swing.ImageIcon icon)
    {
        this(object, icon, null);
    }

    public HideTypeRuleTreeNode(Object object)
    {
        this(object, null, null);
    }

    /**
     * A leaf node has no children
     */
    public boolean isLeaf()
    {
        return super.isLeaf();
    }

    public String getClassName()
    {
        HideTypeRuleTreeNode node = this;
        String className = null;

        // Climbs parent links until it reaches a node at depth two. A node at depth three returns
        // its parent's text. A node at depth one passes the root and returns null.
        while (node != null && className == null)
        {
            if (node.getLevel() == 2)
            {
                className = node.toString();
            }
            else
            {
                // Every ancestor must be a HideTypeRuleTreeNode, or this cast throws.
                node = (HideTypeRuleTreeNode) node.getParent();
            }
        }

        return className;
    }

    public String toString()
    {
        return super.toString();
    }

    public static ImageIcon getIcon(IMANComponent component)
    {
        ImageIcon icon = null;
        try
        {
            IMANComponentType imanComponentType = (IMANComponentType) component;
            String[] typeHierarchy = imanComponentType.getClassNameHierarchy();
            icon = IMANTypeRenderer.getTypeIcon(imanComponentType.getTypeName(),
                    typeHierarchy[0]);
            if (icon == null)
            {
                // Used only when the renderer has no icon for this type.
                icon = r.getImageIcon("type.ICON");
            }
        }
        catch (Exception expt)
        {
        }
        return icon;
    }
}
