package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.Registry;

import javax.swing.Icon;

/**
 *  This is a utility node for the BOMTreeTable used to represent
 *  hidden sibling nodes. Clicking its state icon expands the parent fully.
 */
public class HiddenSiblingNode extends TreeTableNode
{
	static Registry registry;
	static Icon image;

    public HiddenSiblingNode()
    {
        // The registry and icon are static. The first instance loads them and all later nodes
        // share them.
        if (registry == null) {
        	registry = Registry.getRegistry(this);
        	image = registry.getImageIcon("hiddenSiblings.ICON");
        }
    }
    public Icon getStateIcon()
    {
        return image;
    }

	public String getProperty(String name)
	{
		return null; // we do not have any information
	}

    /**
     * The parent must be an AbstractViewableNode, or the cast fails.
     */
    public void stateIconClicked() {
    	((AbstractViewableNode)getParent()).expandFully();
    }
}
