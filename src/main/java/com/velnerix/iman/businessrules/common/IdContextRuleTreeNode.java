package com.velnerix.iman.businessrules.common;

import javax.swing.ImageIcon;

public class IdContextRuleTreeNode extends AbstractRuleTreeNode
{
	/**
	 * Empty until set to alias or alternate; an empty type never strips the asterisk in toString.
	 */
	private String node_type = "";

    public IdContextRuleTreeNode(Object componentObj, ImageIcon icon, 
    		String dummyNodeKeyName)
    {
        super(componentObj, icon, dummyNodeKeyName);
    }

    /**
     * Construct a new ID Context Rule Tree node.
     *
     * @param componentObj component object to create a node for.
     * @param icon icon for the node.
     */
    public IdContextRuleTreeNode(Object componentObj, ImageIcon icon)
    {
        this(componentObj, icon, null);
    }

    /**
     * Only the rule nodes at level 2 are leaf nodes.
     */
    public boolean isLeaf()
    {
        // Category nodes stay expandable before their rules are loaded. The root and any deeper
        // nodes report non-leaf.
        int level = this.getLevel();
        if(level == 1)
        	return false;
        return (level == 2);
    }

	public String getNode_type() {
		return node_type;
	}

	public void setNode_type(String node_type) {
		this.node_type = node_type;
	}
	
	// Override the string method to filter out the extra alias rule
	// The alias rule will contain the * character in the name.
	public String toString() {
		String nodeName = super.toString();
		// For example, "*Part" shows as "Part" under the alias category, while alternate nodes
		// keep the asterisk.
		if (IdContextRuleTree.ALIAS_ID_TYPE.equals(node_type) && nodeName.startsWith("*")) {
			nodeName = nodeName.substring(1);
		}
		return nodeName;

	}
}
