package com.velnerix.iman.classification.icadmin.hierarchy;

import javax.swing.event.TreeModelListener;

/**
 * Tree model listener that InClassRuleTree asks before each selection change, and before a
 * collapse that would hide the selected node.
 */
public interface InterfaceTreeModelListener extends TreeModelListener
{
    /**
     * Determine if it is okay to change the tree selection path
     * and/or remove the selection path from the tree.
     *
     */
    public boolean okToChangeSelection();
}
