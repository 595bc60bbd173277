package com.velnerix.iman.common.amrule;

import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * A custom cell renderer for the Access Manager Rule tree.
 */
public class AMRuleTreeCellRenderer
    extends JLabel
    implements TreeCellRenderer
{
    protected static ImageIcon treeIcon = null;
    protected static ImageIcon ruleIcon = null;
    protected boolean selected;

    static 
    {
        // Both icons are loaded once per class and shared by every renderer. If the registry
        // lookup throws, the error is dropped, the icons stay null and cells draw with no icon.
        Registry registry = Registry.getRegistry("com.velnerix.iman.common.amrule.amrule"); 
        try
        {
            treeIcon = registry.getImageIcon("ruleTree.ICON"); 
            ruleIcon = registry.getImageIcon("rule.ICON"); 
        }
        catch(Exception e)
        {

        }


    }

    /**
     * Returns the renderer that paints the object
     * @param tree the tree 
     * @param value the value
     * @param isSelected if selected
     * @param expanded if expanded
     * @param leaf  if leaf
     * @param row the row
     * @param hasFocus if it has focus
     */
    public Component getTreeCellRendererComponent
        ( JTree tree
        , Object value
        , boolean isSelected
        , boolean expanded
        , boolean leaf
        , int row
        , boolean hasFocus
        )
    {
        setText(value.toString());
        // Row 0 is the root row and gets the tree icon. Every other row gets the rule icon,
        // whether or not it is a leaf or expanded.
        if(row == 0)
            setIcon(treeIcon);
        else
            setIcon(ruleIcon);

        // The selection state is kept for paint(), because this one label is reused for every cell
        // and has no other record of it.
        selected = isSelected;
        return this;
    }

    /**
     * Paints this object
     * @param g the graphics 
     */
    public void paint(Graphics g)
    {
        int offset = -1;

        if(selected)
        {
            Color fg = SystemColor.activeCaptionText;
            Color bg = SystemColor.activeCaption;

            setForeground(fg);
            g.setColor(bg);

            // The highlight starts after the icon and the text gap, so the icon stays
            // unhighlighted. For example, a 16 px icon with a 4 px gap gives offset 16 + 3 = 19.
            // With no tree icon, offset stays -1 and the fill starts one pixel left of the edge.
            if(treeIcon != null && getText() != null)
                offset = treeIcon.getIconWidth() + Math.max(0, getIconTextGap() - 1);

            int width = getWidth();
            if(treeIcon != null)
                width -= treeIcon.getIconWidth();

            g.fillRect(offset, 0, width, getHeight());
        }
        else
        {
            setForeground( UIManager.getColor("Tree.textForeground"));
        }

        // This draws the icon and text over the filled background, so it must come after the fill.
        super.paint(g);
    }
}
