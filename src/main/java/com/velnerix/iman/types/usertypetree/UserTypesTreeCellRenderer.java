/*
 * Draws user-type tree rows as labels with an icon picked per node. Category nodes are looked up
 * by their category, and other nodes by their shown text. If that fails, the icon falls back to
 * the parent's cached icon and then to a default loaded once from the registry. Any value that is
 * not a UserTypesTreeNode, such as the root, gets the root icon. The selection flag recorded while
 * rendering is read later by paint, which fills a highlight behind the text before the label draws
 * itself.
 */
package com.velnerix.iman.types.usertypetree;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

public class UserTypesTreeCellRenderer extends JLabel implements TreeCellRenderer {

    /**
     * Both icons are shared by every renderer instance and are loaded once, when the class is
     * first used, by the static block below.
     */
    protected static ImageIcon rootIcon = null;
    protected static ImageIcon defaultImage = null;
    protected Hashtable iconsHashtable = null;
    /**
     * Set on each getTreeCellRendererComponent call so that the following paint knows whether to
     * draw the selection highlight.
     */
    protected boolean selected = false;

    static {
        Registry registry = Registry.getRegistry("com.velnerix.iman.types.types");
        defaultImage = registry.getImageIcon("default.ICON");
        rootIcon = registry.getImageIcon("typesTreeRoot.ICON");
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree,Object value,
              boolean sel,boolean expanded,boolean leaf,int row,boolean hasFocus) {
        setText(value.toString());
        if (value instanceof UserTypesTreeNode) {
            UserTypesTreeNode node = (UserTypesTreeNode)value;
            ImageIcon img = null;
            if(node.isCategory()) {
                // Category nodes look up their icon by category key rather than by their shown
                // title, which for categories comes from the registry.
                img = IMANTypeRenderer.getTypeIcon(node.getCategory(), null);
            } else {
                img = IMANTypeRenderer.getTypeIcon(node.toString(), null);
                if(img == null) {
                    // Fall back to the parent's icon; the icon is then stored on the parent
                    node = (UserTypesTreeNode) node.getParent();
                    if(node != null)
                        img = (ImageIcon) node.getNodeIcon();
                }
            }
            // Reached when no type icon exists and there is no parent, or the parent has no cached
            // icon.
            if(img == null)
            img = defaultImage;
            setIcon(img);
            // node is null only when the parent lookup above returned null; in that case the
            // default icon is shown but cached nowhere.
            if(node != null)
                node.setNodeIcon(img);
        } else {
            setIcon(rootIcon);
        }
        selected = sel;
        return this;
    }

    @Override
    public void paint (Graphics g) {
        // Stays -1 when there is no root icon or no text, so the fill then starts one pixel left
        // of the cell.
        int iinterval = -1;
        if (selected) {
            java.awt.Color textForeground = SystemColor.activeCaptionText;
            java.awt.Color textBackground = SystemColor.activeCaption;
            setForeground(textForeground);
            g.setColor(textBackground);

            if (rootIcon != null && getText() != null) {
                // The highlight starts after the icon and its gap. For example, with a 16 px icon
                // and a gap of 4, the fill starts at x = 16 + 3 = 19, leaving the icon
                // unhighlighted.
                iinterval = rootIcon.getIconWidth() + Math.max(0, getIconTextGap() - 1);
            }

            int iwidth = getWidth();
            if(rootIcon != null)
                iwidth -= rootIcon.getIconWidth();

            g.fillRect(iinterval, 0, iwidth, getHeight());
        }
        else {
            setForeground(UIManager.getColor("Tree.textForeground"));
        }
        // The label paints its text and icon after the fill, so the highlight stays behind them.
        super.paint(g);
    }
}
