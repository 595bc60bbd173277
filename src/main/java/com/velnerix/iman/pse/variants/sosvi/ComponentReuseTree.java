/*
 * Displays a ComponentModule hierarchy as a single-selection tree. Modules that have no variant
 * items are drawn in light gray. Every node uses the same module icon. On construction, the tree
 * expands just enough to reveal the first module that has variant items under each searched
 * branch.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

class ComponentReuseTree extends JTree
{
    private class ComponentReuseTreeCellRenderer extends
            DefaultTreeCellRenderer
    {
        private Icon moduleIcon;
        
        ComponentReuseTreeCellRenderer()
        {
            moduleIcon = Registry.getRegistry(this).getImageIcon("module.ICON");
        }

        /**
         * The superclass call sets the normal foreground on every call, so the gray applied here
         * affects only modules with zero variant items and does not carry over to later rows.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus)
        {

            DefaultTreeCellRenderer comp = (DefaultTreeCellRenderer)super
                    .getTreeCellRendererComponent(tree, value, sel, expanded,
                            leaf, row, hasFocus);

            ComponentModule compMod = (ComponentModule)value;
            IMANComponentItem[] viItems = compMod.getVariantItems();
            if (viItems.length == 0)
            {
                comp.setForeground(Color.lightGray);
            }

            return comp;
        }

        /**
         * Open, closed and leaf states all return the same icon, so expansion does not change a
         * node's icon.
         */
        public Icon getClosedIcon()
        {
            return moduleIcon;
        }

        public Icon getOpenIcon()
        {
            return moduleIcon;
        }

        public Icon getLeafIcon()
        {
            return moduleIcon;
        }
    }

    // END class ComponentReuseTreeCellRenderer()

    
    ComponentReuseTree(ComponentModule rootModule)
    {
        super(rootModule);
        setCellRenderer(new ComponentReuseTreeCellRenderer());
        // Single selection matches the dialog's listeners, which read only the lead or single
        // selection path.
        getSelectionModel().setSelectionMode(
                javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Expand the paths here after changing the cell renderer
        ArrayList expPaths = getInitialExpansionPaths();
        // Expansion is done after setCellRenderer, as the comment above notes.
        for (Iterator it = expPaths.iterator(); it.hasNext();)
        {
            expandPath((TreePath)it.next());
        }
    }
    
    private ArrayList getInitialExpansionPaths()
    {
        ComponentModule rootModule = (ComponentModule)getModel().getRoot();
        TreePath rootPath = new TreePath(rootModule);

        // If no module below the root has variant items, the list is empty and the root alone is
        // expanded.
        ArrayList paths = buildInitialExpansionPaths(rootPath);

        // Expand the root if no module with VI's was found below it
        if (paths.size() == 0)
            paths.add(rootPath);

        return paths;
    }
    
    /**
     * Depth-first over children in order: a child with items adds the current path and stops
     * scanning its later siblings, and a child without items is searched recursively. Example:
     * root R with child A (no items) whose child B has items, then child C with items, gives [R/A]
     * from A's branch, then R when C is reached, so [R/A, R].
     */
    private ArrayList buildInitialExpansionPaths(TreePath path)
    {
        ArrayList paths = new ArrayList();

        ComponentModule compMod = (ComponentModule)path.getLastPathComponent();

        for (Enumeration en = compMod.children(); en.hasMoreElements();)
        {
            ComponentModule thisCompMod = (ComponentModule)en.nextElement();

            // A child with VIs was found - expand down to the incoming
            // path so that child becomes visible
            if (thisCompMod.getVariantItems().length > 0)
            {
                // Expanding the parent's path is enough to make the matching child visible; deeper
                // levels are left collapsed.
                paths.add(path);
                return paths;
            }

            // No VIs on this child - keep searching below it
            paths.addAll(buildInitialExpansionPaths(path
                    .pathByAddingChild(thisCompMod)));
        }

        return paths;
    }
}
