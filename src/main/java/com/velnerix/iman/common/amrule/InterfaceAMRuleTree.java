package com.velnerix.iman.common.amrule;

import com.velnerix.iman.kernel.IMANComponentAMTree;

/**
 * AMRule tree basic template structure.
 */

public interface InterfaceAMRuleTree
{
    /**
     * Gets the root-object which is used to create the tree
     */
    public IMANComponentAMTree getAMRuleTreeRootObject();

    /**
     * Gets the name of the tree when no object is selected.
     */
    public String defaultAMRuleTreeRootNodeName();

    /**
     * Asks if the tree's expansion-status should be saved.
     */
    public boolean saveAMRuleTreeExpansionInfo();

    /**
     * Gets permission to show the given 'obj' in the Tree.
     * @param obj The object which we got permission for.
     * @return true If we have permission to show obj
     * @return false If we do not have permission to show obj
     */
    public boolean showAMRuleTreeNode(IMANComponentAMTree parentNode, IMANComponentAMTree obj);
}
