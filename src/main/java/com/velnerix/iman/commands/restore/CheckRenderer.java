/*
 * Renders each tree row as a check box followed by a label. The box shows
 * ArchiveLibraryButton.isNodeSelected for the node's client data, and the label shows the node
 * text and an icon. JTree reuses one instance for every row, so getTreeCellRendererComponent
 * resets the check state, font, text, icon and selection and focus flags each time and returns the
 * panel itself. TreeLabel paints its own selection background and focus border over the text area
 * only. The panel sizes and positions its two children in getPreferredSize and doLayout.
 */
package com.velnerix.iman.commands.restore;

import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.HorizontalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.TreeCellRenderer;

public class CheckRenderer extends JPanel
    implements TreeCellRenderer
{
    /**
     * Label that draws the selection highlight itself, based on the flags set through setSelected
     * and setFocus, and skips the area under the icon.
     */
    static class TreeLabel extends JLabel
    {

        /**
         * Background colours of type ColorUIResource, which come from the look and feel, are
         * replaced by null, so they are not applied and the highlight painted in paint stays in
         * effect.
         */
        public void setBackground(Color color)
        {
            if(color instanceof ColorUIResource)
                color = null;
            super.setBackground(color);
        }

        /**
         * The highlight is drawn before super.paint so the text and icon appear on top of it. A
         * null or empty text paints no highlight.
         */
        public void paint(Graphics g)
        {
            String text = null;
            if((text = getText()) != null && 0 < text.length())
            {
                if(isSelected)
                    g.setColor(UIManager.getColor("Tree.selectionBackground"));
                else
                    g.setColor(UIManager.getColor("Tree.textBackground"));
                Dimension dim = getPreferredSize();
                int offset = 0;
                Icon icon;
                if((icon = getIcon()) != null)
                    offset = icon.getIconWidth() + Math.max(0, getIconTextGap() - 1);
                g.fillRect(offset, 0, dim.width - 1 - offset, dim.height + 2);
                if(hasFocus)
                {
                    g.setColor(UIManager.getColor("Tree.selectionBorderColor"));
                    g.drawRect(offset, 0, dim.width - 1 - offset, dim.height - 1);
                }
            }
            super.paint(g);
        }

        /**
         * Three extra pixels of width leave room for the highlight and border; a null size from
         * super is returned unchanged.
         */
        public Dimension getPreferredSize()
        {
            Dimension d = super.getPreferredSize();
            if(d != null)
                d = new Dimension(d.width + 3, d.height);
            return d;
        }

        void setSelected(boolean selected)
        {
            isSelected = selected;
        }

        void setFocus(boolean focused)
        {
            hasFocus = focused;
        }

        boolean isSelected;
        boolean hasFocus;
        private final CheckRenderer renderer;

        TreeLabel(CheckRenderer checkrenderer)
        {
            this.renderer = checkrenderer;
        }
    }


    /**
     * The check box takes the tree text background so it blends with unselected rows.
     */
    public CheckRenderer()
    {
        setLayout(new HorizontalLayout(5, 0, 0, 0, 0));
        check = new JCheckBox();
        label = new TreeLabel(this);
        add("left", check);
        add("left", label);
        check.setBackground(UIManager.getColor("Tree.textBackground"));
    }

    /**
     * value must be an IMANTreeNode whose component is an IMANComponent, or the casts throw
     * ClassCastException.
     */
    public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean selected, boolean expanded, boolean leaf, 
            int row, boolean focused)
    {
        IMANTreeNode iman = (IMANTreeNode)value;
        IMANComponent comp = (IMANComponent)iman.getComponent();
        String name = jtree.convertValueToText(value, selected, expanded, leaf, row, focused);
        Icon icon = null;
        setEnabled(jtree.isEnabled());
        // The box state comes from the node's client data on every call, so it follows any change
        // the next time the row is rendered.
        check.setSelected(ArchiveLibraryButton.isNodeSelected(iman.getClientData()));
        label.setFont(jtree.getFont());
        // A node with a component gets its type icon from IMANTypeRenderer. Otherwise the
        // look-and-feel leaf, open or closed icon is used, depending on leaf and expanded.
        if(iman != null && comp != null)
        {
            if(comp != null)
                icon = IMANTypeRenderer.getIcon(comp, expanded);
        } else
        if(leaf)
            icon = UIManager.getIcon("Tree.leafIcon");
        else
        if(expanded)
            icon = UIManager.getIcon("Tree.openIcon");
        else
            icon = UIManager.getIcon("Tree.closedIcon");
        label.setText(name);
        label.setIcon(icon);
        label.setSelected(selected);
        label.setFocus(focused);
        return this;
    }

    /**
     * Width is the sum of the two children and height is the taller one; for example, a 20x18
     * check box and an 80x16 label give 100x18.
     */
    public Dimension getPreferredSize()
    {
        Dimension checkSize = check.getPreferredSize();
        Dimension labelSize = label.getPreferredSize();
        return new Dimension(checkSize.width + labelSize.width, checkSize.height < labelSize.height ? labelSize.height : checkSize.height);
    }

    /**
     * The shorter child is centred vertically: with a check box 18 high and a label 16 high,
     * dyLabel is (18 - 16) / 2 = 1 and the box stays at y 0. The label always starts right after
     * the check box width.
     */
    public void doLayout()
    {
        int dyCheck = 0;
        int dyLabel = 0;
        Dimension checkSize = check.getPreferredSize();
        Dimension labelSize = label.getPreferredSize();
        if(checkSize.height < labelSize.height)
            dyCheck = (labelSize.height - checkSize.height) / 2;
        else
            dyLabel = (checkSize.height - labelSize.height) / 2;
        check.setLocation(0, dyCheck);
        check.setBounds(0, dyCheck, checkSize.width, checkSize.height);
        label.setLocation(checkSize.width, dyLabel);
        label.setBounds(checkSize.width, dyLabel, labelSize.width, labelSize.height);
    }

    public void setBackground(Color color)
    {
        if(color instanceof ColorUIResource)
            color = null;
        super.setBackground(color);
    }

    protected JCheckBox check;
    protected TreeLabel label;
}
