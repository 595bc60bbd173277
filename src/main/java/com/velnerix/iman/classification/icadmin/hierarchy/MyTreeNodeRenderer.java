/*
 * Draws classification tree nodes through G4MTreeNodeRenderer and then, for nodes whose type is
 * "SubClass", replaces the icon with the tree's "StorageClass" icon; every other node keeps what
 * the base renderer chose.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.common.tree.G4MTreeNode;
import com.velnerix.iman.classification.common.tree.G4MTreeNodeRenderer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;

class MyTreeNodeRenderer extends G4MTreeNodeRenderer {

    public MyTreeNodeRenderer(G4MTree tree) {
        super(tree);
    }

    public Component getTreeCellRendererComponent(JTree tree,
            Object value, boolean sel, boolean expanded, boolean leaf,
                                                  int row, boolean hasFocus) {

        Component component = super.getTreeCellRendererComponent(tree,
                                                                 value,
                                                                 sel,
                                                                 expanded,
                                                                 leaf,
                                                                 row,
                                                                 hasFocus);

        // value must be a G4MTreeNode; the type match is case-sensitive, and the icon is set after
        // the base call so it overrides the base choice.
        G4MTreeNode tnode = (G4MTreeNode)value;
        if (tnode.getNodeType().equals("SubClass")) {
            ImageIcon scim = (ImageIcon)m_g4mTree.getIcons().get("StorageClass");
            setIcon(scim);
        }

        return component;
    }

}
