/*
 * Tree that shows an item revision's structure through ECPSEExpansionRule and styles BOM change
 * nodes with ECPSETreeCellRenderer. The constructor reads expansion rule names from the view type;
 * open builds a rule, registers those names under the revision's type, installs it, then roots and
 * expands the tree.
 */
package com.velnerix.iman.ecmanagement;

import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentViewTypeType;
import com.velnerix.iman.kernel.IMANException;

import javax.swing.tree.TreePath;

public class ECPSETree extends IMANTree
{
    ECPSETreeCellRenderer renderer = null;
    ECPSEExpansionRule treeRule = null;
    String[] expansionRules = null;
    public static final int Add = 1;
    public static final int Cancel = 2;
    public static final int Unchanged =3;

    public ECPSETree(IMANComponentViewTypeType _viewType)
    {
        super(_viewType.getSession(), true, true);
        renderer = new ECPSETreeCellRenderer(this);
        setCellRenderer(renderer);
        IMANComponent[] rules = null;
        try
        {
            // If extent() throws or returns nothing, expansionRules stays null, so
            // getExpansionRules returns null and open registers no rules.
            rules = _viewType.extent();
        }
        catch(IMANException ime)
        {
        }
        if (rules != null && rules.length > 0)
        {
            expansionRules = new String[rules.length];
            for (int i=0; i< rules.length; i++)
                expansionRules[i] = rules[i].toString();
        }
    }

    public String[] getExpansionRules()
    {
        return expansionRules;
    }


    public void open(IMANComponentItemRevision _rev, IMANComponent _affectedComp)
    {
        // Each call builds a new rule, so rules and root from an earlier open do not carry over.
        treeRule = new ECPSEExpansionRule();
        treeRule.setRoot(_rev);
        if (expansionRules != null)
        {
            for (int i=0; i<expansionRules.length; i++)
                treeRule.addRule(_rev.getType(), expansionRules[i]);
        }
        // Installed before the root node is set and expanded, so the first expansion already goes
        // through this rule.
        setExpansionRule(treeRule);
        IMANTreeNode root = new IMANTreeNode(_rev);
        setRoot(root);
        TreePath[] paths = {root.getTreePath()};
        expand(paths[0]);
    }
}
