/*
 * Draws each node of the favorites tree with an icon taken from the registry and underlines the
 * one node marked as under the cursor. getTreeCellRendererComponent sets up this single label for
 * a row. Nodes holding a File get an open or closed folder icon, the root gets the root icon and
 * any other node gets the node icon. It then records whether that row is the marked node, and
 * paint reads that flag when drawing the underline. The marked node and the flag are static, so
 * every instance of the renderer shares them and setCursorInNode affects all of them.
 */
package com.velnerix.iman.classification.common.favorites;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MRegistry;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class G4MFavoritesTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Written in getTreeCellRendererComponent for the row being set up and read in paint, so it
     * describes whichever row was configured last.
     */
    protected static boolean cursorIn = false;

    /**
     * Node to underline, set through setCursorInNode; null means no node is marked.
     */
    protected static AIFTreeNode cursorInNode = null;

    private G4MRegistry             m_registry;

    private AbstractG4MContext      m_context = null;

    /**
     * Constructor for G4MFavoritesTreeCellRenderer.
     * 
     * @param _context
     */
    public G4MFavoritesTreeCellRenderer(AbstractG4MContext _context) {
        super();
        m_context = _context;
    }

    /**
     * Method getTreeCellRendererComponent.
     * 
     * @param tree
     * @param value
     * @param selected
     * @param expanded
     * @param leaf
     * @param row
     * @param hasFocus
     * @return Component
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean selected, boolean expanded, boolean leaf, int row,
        boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded,
            leaf, row, hasFocus);
        AIFTreeNode node = (AIFTreeNode) value;
        // A new registry wrapper is built on every call, that is once for each rendered row.
        m_registry = new G4MRegistry(m_context);
        Registry reg = m_registry.getRegistry();
        putClientProperty("JTree.lineStyle", "Angled");

        // The File test comes before isRoot, so a root whose user object is a File still gets a
        // folder icon.
        if (node.getUserObject() instanceof File) {
            if (expanded) {
                this.setIcon((Icon) reg
                    .getImageIcon("FavoriteFolder.Open.ICON"));
            } else {
                this.setIcon((Icon) reg.getImageIcon("FavoriteFolder.ICON"));
            }
        } else if (node.isRoot()) {
            setIcon((Icon) reg.getImageIcon("FavoriteRoot.ICON"));
        } else {
            setIcon((Icon) reg.getImageIcon("FavoriteFolder.Node"));
        }
        // Compares by identity; the null test keeps the flag false while no node is marked.
        cursorIn = node == cursorInNode && cursorInNode != null;
        return this;
    }

    /**
     * Method setCursorInNode.
     * 
     * @param node
     */
    public void setCursorInNode(AIFTreeNode node) {
        cursorInNode = node;
    }

    /**
     * Method paint.
     * 
     * @param g
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Icon icon = getIcon();
        Dimension size = this.getSize();
        if (cursorIn && cursorInNode != null) {
            // The line runs along the bottom pixel row from just right of the icon to the right
            // edge. For a 16-pixel icon in a 120 by 18 cell it goes from (17,17) to (120,17).
            g.drawLine(icon.getIconWidth() + 1, size.height - 1, size.width,
                size.height - 1);
        }
    }

    /**
     * Method getCursorInNode.
     * 
     * @return AIFTreeNode
     */
    public AIFTreeNode getCursorInNode() {
        return cursorInNode;
    }

}
