package com.velnerix.iman.common.amrule;

import com.velnerix.iman.kernel.IMANComponentAMTree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node with the appropriate methods to determine the parent/child
 * relationship.
 */
public class AMRuleTreeNode
    extends DefaultMutableTreeNode
{
    public AMRuleTreeNode(Object userObject)
    {
        super(userObject);
    }

    /**
     * Returns true only when a direct child holds this exact instance: identity (==), not
     * equals(). Any other type returns false without scanning. Every child must be an
     * AMRuleTreeNode holding an IMANComponentAMTree, or the casts throw ClassCastException.
     */
    public boolean isChild(Object userObject)
    {
        boolean result = false;

        if( userObject instanceof IMANComponentAMTree )
        {
            result = false;
            //check the children for the user object
            for(int i=0;i<getChildCount();i++)
            {
                if( userObject == (
                        (IMANComponentAMTree)
                        ((AMRuleTreeNode)
                         getChildAt(i)).getUserObject()
                        ))
                {
                    result = true;
                    // Setting the index to the count stops the scan at the first match.
                    i = getChildCount(); //exit the loop
                }
            }
        }
        return result;
    }
}
