/*
 * Renders deep copy tree nodes with either the type icon of the node's component or an icon looked
 * up in the registry, and can mark each node's copy type with font style and a red strike line.
 * getTreeCellRendererComponent stores the selection, focus and node in fields, and paint and
 * getPreferredSize read those fields afterwards, so painting depends on the render call for the
 * same cell having run first. The node field is static, so every instance of this renderer shares
 * it.
 */
package com.velnerix.iman.common.deepcopy;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DeepCopyTreeCellRenderer extends DefaultTreeCellRenderer
{
    /**
     * Flag to check whether to apply copy preferences or not
     */
    protected boolean applyCopyPref = false;
    /**
     * The type icon
     */
    protected Icon typeIcon = null;
    
    /**
     * Set only by the boolean constructor; under the empty constructor it stays null, so the
     * copy-preference font branch is skipped.
     */
    protected Font defFont;
    /**
     * Image Icon to paint graphic icon in the node
     */
    protected ImageIcon secondIcon;
    /**
     * Selection and focus state of the rendered cell.
     */
    protected boolean selected, focus;
    /** The node rendered last */
    static DeepCopyTreeNode node = null;
    /** The default Registry */
    protected static Registry r =
    Registry.getRegistry("com.velnerix.iman.common.deepcopy.deepcopy");

    /**
     * Empty constructor that does not apply copy preferences
     */
    public DeepCopyTreeCellRenderer()
    {}

    /**
     * Constructor that sets whether the copy preferences are applied.
     */
    public DeepCopyTreeCellRenderer(boolean applyCopyPref)
    {
        this.applyCopyPref = applyCopyPref;
        // A new JLabel supplies the look-and-feel default label font, which is the base for the
        // italic and bold variants.
        defFont = (new JLabel()).getFont();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree
    , Object value, boolean sel, boolean expanded,
    boolean leaf, int row, boolean focus)
    {
        // Runs first so the base class sets its default text, icon and colors, which the lines
        // below then override.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
        // Kept for paint, which resets the foreground only when the cell is not selected.
        selected = sel;
        this.focus = focus;
        if(value instanceof DeepCopyTreeNode)
        {
            node = (DeepCopyTreeNode)value;
            IMANComponent refComp = node.getComponent();

            if(node != null && refComp != null)
            {
                String copyType = node.getCopyType();
                // A null copy type becomes an empty string so the equals checks below cannot throw
                // and fall to the default font.
                String finalCopyType = copyType == null ? "":copyType;
                if (applyCopyPref && defFont != null)
                {
                    // For example, "copy_as_reference" gives italic, "copy_as_object" gives bold,
                    // and "" or any other value gives the plain default font.
                    if(applyCopyPref && finalCopyType.equals("copy_as_reference") && defFont != null)
                        {
                           setFont(new Font(defFont.getName(), Font.ITALIC, defFont.getSize()));
                        }
                    else if (applyCopyPref && finalCopyType.equals("copy_as_object") && defFont != null)
                        {
                           setFont(new Font(defFont.getName(), Font.BOLD, defFont.getSize()));
                        }
                    else
                        {
                           // The renderer is reused for every row, so the font is reset here;
                           // otherwise a bold or italic font from an earlier row would carry over.
                           setFont(defFont);
                        }
                }
                
                // The trailing spaces make the label's preferred width larger than the name alone.
                setText(node.toString() + "                           ");
                typeIcon = IMANTypeRenderer.getIcon((refComp.getType()), false);
                setIcon(typeIcon);
            }
            else if(node != null && refComp == null)
            {
                setFont(defFont);
                setText(node.toString());
                // The key is the node's icon string plus ".ICON", so an icon string "folder" looks
                // up "folder.ICON".
                setIcon(r.getImageIcon(node.getIconString()+".ICON"));
            }
            // Cleared for every node; nothing in this class sets it to a non-null value, so by
            // default paint and getPreferredSize add no second icon.
            secondIcon = null;
        }
        else
        {
            // Clearing the shared node makes paint skip the copy-type markings for values that are
            // not deep copy nodes.
            node = null;
            String strVal = value == null ? "" : value.toString();
            setText(strVal);
        }
        return this;
    }

    @Override
    public void paint(Graphics g)
    {
        // Uses the base class size, not the overridden one, so the second icon is placed after the
        // label's own content.
        Dimension s = super.getPreferredSize();
        Dimension d = getSize();
        int currX = getIconTextGap();
        if (!selected)
        {
            setForeground(UIManager.getColor("Tree.textForeground"));
        }
        super.paint(g);
        if (secondIcon != null)
        {
            // With a preferred width of 120 and an icon-text gap of 4, the icon is drawn at x =
            // 120 + 4 * 5 = 140, centered vertically.
            currX = s.width + (currX * 5);
            int currY = (d.height - secondIcon.getIconHeight()) / 2;
            g.drawImage(secondIcon.getImage(), currX, currY, this);
        }
        if(node != null && applyCopyPref)
        {
            // A "no_copy" node gets a red line across the full width at half the cell height,
            // striking through the entry.
            if("no_copy".equals(node.getCopyType()))
            {
                g.setColor(Color.red);
                g.drawLine(0, d.height/2, d.width, d.height/2);                
            }
            else if("copy_as_object".equals(node.getCopyType()))
            {
                g.setColor(Color.red);
            }
        }   
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension s = super.getPreferredSize();
        int currX = getIconTextGap();
        if(s != null)
        {
            if (secondIcon != null)
            {
                // With a width of 120, a gap of 4 and a 16-pixel icon, the width becomes 120 + 20
                // + 16 = 156, which leaves room for the icon drawn in paint.
                s = new Dimension(s.width + (currX * 5) + secondIcon.getIconWidth(), s.height);

            }
            else
            {
                s = new Dimension(s.width, s.height);
            }
        }
        return s;
    }
}
