/*
 * Draws tree rows of a comparison report and highlights nodes whose IMANTreeNode client data is
 * Boolean.TRUE. getTreeCellRendererComponent picks the text, icon and colours for a row and
 * records the unique flag and selection state in fields. The paint call that follows reads those
 * fields, so the two calls must stay paired for each row. The first row shows the supplied tree
 * icon, falling back to the node's type icon; other rows always use the type icon.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Compare Report Tree Renderer implementation.
 */
public class CompareReportTreeRenderer extends DefaultTreeCellRenderer {
    protected Icon treeIcon;

    protected boolean selection;

    /**
     * True when the row being rendered carries Boolean.TRUE client data; reset for each row so
     * that plain nodes are not coloured.
     */
    protected boolean unique;

    protected Font normalFont = null;

    protected Font boldFont = null;

    protected FontMetrics matice = null;

    /**
     * Constructs CompareReportTreeRenderer object.
     */
    public CompareReportTreeRenderer() {
        this(null);
    }

    /**
     * Constructs CompareReportTreeRenderer object.
     * 
     * @param treeIcon
     *            tree icon
     */
    public CompareReportTreeRenderer(Icon treeIcon) {
        this.treeIcon = treeIcon;
        normalFont = new JLabel().getFont();
        // Bold variant of the default label font, with the same name and size.
        boldFont = new Font(normalFont.getName(), Font.BOLD, normalFont.getSize());
    }

    /**
     * Sets the tree icon.
     * 
     * @param icon
     *            tree icon.
     */
    public void setRootIcon(Icon icon) {
        treeIcon = icon;
    }

    protected void adjustLableWidth() {
        Dimension dim = getPreferredSize();
        // Sets both preferred and actual size to the text width plus 25 pixels, e.g. 105 for text
        // 80 pixels wide, keeping the current height.
        int width = matice.stringWidth(getText());
        dim = new Dimension(width + 25, dim.height);
        setPreferredSize(dim);
        setSize(dim);
    }

    /**
     * Returns tree cell renderer.
     * 
     * @param tree
     *            the tree instance.
     * @param value
     *            the value of a node item.
     * @param selected
     *            selection flag.
     * @param expanded
     *            expanded flag.
     * @param leaf
     *            leaf node flag.
     * @param row
     *            row number.
     * @param hasFocus
     *            focus flag
     * 
     * @return tree cell renderer component.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        String text = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
        Icon icon = null;
        IMANComponent comp = null;
        Object data;
        unique = false;

        if (value instanceof IMANTreeNode) {
            IMANTreeNode aNode = (IMANTreeNode) value;
            comp = (IMANComponent) aNode.getComponent();
            data = aNode.getClientData();
            if (data instanceof Boolean) {
                unique = ((Boolean) data).booleanValue();
            }
        }

        // Row 0 is the root, and only it uses treeIcon.
        if (row == 0) {
            icon = treeIcon;
            if ((icon == null) && (comp != null)) {
                icon = IMANTypeRenderer.getIcon(comp, false);
            }
        }
        else {
            icon = IMANTypeRenderer.getIcon(comp, false);
        }

        if (unique) {
            setForeground(Color.black);
            // Unique nodes get a green background, or light blue when selected.
            setBackgroundNonSelectionColor(Color.green);
            setBackgroundSelectionColor(new Color(153, 153, 255));
        }
        else {
            setForeground(Color.black);
            setBackgroundNonSelectionColor(tree.getBackground());
            setBackgroundSelectionColor(SystemColor.activeCaption);
        }

        setText(text);
        setIcon(icon);
        // Sets the inherited selected field directly because super is not called; paint depends on
        // it.
        this.selected = selected;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public void paint(Graphics g) {
        // With no treeIcon the fill starts at -1 and covers the full width.
        int stringIndent = -1;

        if (selected) {
            Color scrollText = SystemColor.activeCaptionText;
            Color scrollBack = (unique) ? Color.cyan : SystemColor.activeCaption;
            // This foreground replaces the black set during rendering until the next render call.
            setForeground(scrollText);
            g.setColor(scrollBack);

            if ((treeIcon != null) && (getText() != null)) {
                // With an icon 16 wide and a gap of 4, the fill starts at 16 + 3 = 19 and its
                // width is getWidth() - 16. The indent uses treeIcon on every row, not the icon
                // set for that row.
                stringIndent = treeIcon.getIconWidth() + Math.max(0, getIconTextGap() - 1);
            }

            int width = getWidth();

            if (treeIcon != null) {
                width -= treeIcon.getIconWidth();
            }
            g.fillRect(stringIndent, 0, width, getHeight());
        }
        super.paint(g);
    }
}
