package com.velnerix.iman.classification.common.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class G4MTreeNodeRenderer extends DefaultTreeCellRenderer
{
        protected G4MTree m_g4mTree;
        private Font m_inactiveFont = null;
        private Font m_activeFont = null;

        public G4MTreeNodeRenderer(G4MTree g4mTree)
        {
                super();
                m_g4mTree = g4mTree;
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                        boolean leaf, int row, boolean hasFocus)
        {
                // The super call sets the text, colors and default icon. A null node icon leaves
                // the default icon in place.
                Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);


                Icon icon = ((G4MTreeNode) value).getIcon(expanded);
                if (icon != null)
                        setIcon(icon);


                // Lazily initialize the inactive font and the bold active font
                // from the current font.
                if (m_inactiveFont == null)
                        m_inactiveFont = getFont();
                if (m_activeFont == null)
                {
                        // Construct the new active font according to default font
                        Font f = getFont();
                        if (f != null)
                                m_activeFont = new Font(f.getName(), Font.BOLD, f.getSize());
                }

                // If view selection enabled then modify fonts based on active path members
                if (((G4MTreeNode) value).getG4MTree().getViewSelectionEnabled())
                {
                        if (((G4MTreeNode) value).isActivePathMember())
                        {
                                if (m_activeFont != null)
                                        setFont(m_activeFont);
                        }
                        else
                        {
                                if (m_inactiveFont != null)
                                        setFont(m_inactiveFont);
                        }
                }
                else
                        return c;

                // Set tool tip to node label (enabled via setting ToolTipManager in tree).
                setToolTipText(((G4MTreeNode) value).getNodeLabel());

                return this;
        }

        /*
         * Widens the preferred size by 20 pixels.
         */
        public Dimension getPreferredSize()
        {
                Dimension dim = super.getPreferredSize();
                // A null size is passed through unchanged.
                dim = dim == null ? dim : new Dimension(dim.width + 20, dim.height);
                return dim;
        }
}
