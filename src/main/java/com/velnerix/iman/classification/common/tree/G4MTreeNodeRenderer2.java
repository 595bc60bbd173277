package com.velnerix.iman.classification.common.tree;

import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A package-private class for rendering a tree node as a panel.
 * 
 */
class G4MTreeNodeRenderer2 extends DefaultTreeCellRenderer
{

    // G4MTree for which I'm the CellRenderer
    G4MTree m_g4mTree;

    Font m_inactiveFont = null;

    Font m_activeFont = null;

    // JPanel to display all tree-node components
    private JPanel m_nodePanel = new JPanel();

    // JPanel to display all tree-node sub-components that are not the icon
    private JPanel m_subPanel = new JPanel();

    // JLabel to display icon
    private JLabel m_iconLabel = new JLabel("");

    // JLabel to display instance name
    private JLabel m_nameLabel = new JLabel("NAME");

    // JLabel to display instance ID
    private JLabel m_idLabel = new JLabel("");

    // JLabel to display instance count
    private JLabel m_countLabel = new JLabel("");

    // JLabel to display the "+" indicator
    private JLabel m_expandAttrLabel = new JLabel("+");

    private Color m_defaultNodePanelBackground;

    /**
     * Construct a G4MTreeNodeRenderer2 for the argument g4mTree.
     */
    public G4MTreeNodeRenderer2(G4MTree g4mTree)
    {
        m_g4mTree = g4mTree;

        // Errors while building the panel are only logged. The renderer is still created and may
        // be only partly laid out.
        try
        {
            m_defaultNodePanelBackground = m_nodePanel.getBackground();

            // Set background color for subComponents.
            m_subPanel.setBackground(UIManager.getColor("Tree.textBackground"));
            m_subPanel.setOpaque(false);

            // Set transparent background and margins for the icon label
            m_iconLabel.setOpaque(false);
            m_iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));

            m_nameLabel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("Tree.textForeground")));

            m_idLabel.setOpaque(false);
            m_countLabel.setOpaque(false);

            m_nodePanel.setLayout(new BorderLayout());

            // initialize subcomponent JLabels
            m_nodePanel.add(m_iconLabel, BorderLayout.WEST);

            m_subPanel.setLayout(new BorderLayout());
            m_subPanel.add(m_nameLabel, BorderLayout.NORTH);
            m_subPanel.add(m_idLabel, BorderLayout.WEST);
            m_subPanel.add(m_countLabel, BorderLayout.CENTER);
            m_subPanel.add(m_expandAttrLabel, BorderLayout.EAST);
            m_nodePanel.add(m_subPanel, BorderLayout.CENTER);

        } catch (Exception ex)
        {
            Debug.println("G4MTreeNodeRenderer2():   Exception " + ex);
        }
    }

    /**
     * Sets the value of the current tree cell to <code>value</code>.
     * If <code>selected</code> is true, the cell will be drawn as if
     * selected. If <code>hasFocus</code> is true the cell will be drawn as if it
     * has the focus. If <code>expanded</code> is true the node is currently
     * expanded and if <code>leaf</code> is true the node represets a leaf. The
     * <code>row</code> is the row index of the node being displayed.
     * Overridden from DefaultTreeCellRenderer.  The super method's return value
     * is returned only when view selection is disabled; otherwise the node panel
     * is returned.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
            int row, boolean hasFocus)
    {
        // Called first so the renderer's font is set before getFont is read below. This is the
        // component returned when view selection is disabled.
        Component supRtnCompt = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        try
        {
            Icon icon = ((G4MTreeNode) value).getIcon(expanded);
            if (icon != null)
                m_iconLabel.setIcon(icon);
            else
                m_iconLabel.setIcon(null);

            // if node is group object no panel props
            if (((G4MTreeNode) value).getICSDescriptor().isGroup())
            {
                // Group nodes get a transparent, borderless panel with no count and no "+".
                m_nodePanel.setBackground(UIManager.getColor("Tree.textForeground"));
                m_nodePanel.setOpaque(false);
                m_nodePanel.setBorder(null);
                m_nameLabel.setText(((G4MTreeNode) value).getICSDescriptor().getName());
                m_countLabel.setText("");
                m_expandAttrLabel.setText("");
            }
            else
            {
                m_nodePanel.setBackground(m_defaultNodePanelBackground);
                m_nodePanel.setOpaque(true);
                m_nodePanel.setBorder(BorderFactory.createRaisedBevelBorder());
                m_nameLabel.setText(((G4MTreeNode) value).getICSDescriptor().getName());
                // Non-group nodes always show the count, whatever the tree's instance-count
                // setting.
                m_countLabel.setText("" + ((G4MTreeNode) value).getICSDescriptor().getInstanceCount());
                m_expandAttrLabel.setText("+");
            }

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
                        m_nameLabel.setFont(m_activeFont);
                } else
                {
                    if (m_inactiveFont != null)
                        m_nameLabel.setFont(m_inactiveFont);
                }
            } else
                return supRtnCompt;

            // Set tool tip to node label (enabled via setting ToolTipManager in tree).
            m_nodePanel.setToolTipText(((G4MTreeNode) value).getNodeLabel());
        } catch (Exception ex)
        {
            Debug.println("G4MTreeNodeRenderer2.getTreeCellRendererComponent():   Exception " + ex);
        }

        return m_nodePanel;
    }

    /**
     * Returns the preferred size of the node panel.
     * <br><br>
     * Overridden from DefaultTreeCellRenderer.
     */
    public Dimension getPreferredSize()
    {
        // The panel's size is reported even for cells where super's component was returned.
        return m_nodePanel.getPreferredSize();
    }
}
