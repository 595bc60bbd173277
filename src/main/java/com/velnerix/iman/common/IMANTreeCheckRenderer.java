package com.velnerix.iman.common;

import com.velnerix.iman.kernel.IMANComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.TreeCellRenderer;

/**
 * This is a CheckBox renderer for JTree
 */

public class IMANTreeCheckRenderer extends JPanel
    implements TreeCellRenderer
{
    protected JCheckBox check;
    protected TreeLabel label;

    private Color mDefaultForeground;
    private Color mDefaultBackground;

    private ImageIcon icon = null;

    private boolean bIsCheckEnabled = true;
    private Font currentTreeFont = null;

    /**
     * The standard constructor
     */
    public IMANTreeCheckRenderer()
    {
        super();
        this.check = new JCheckBox();
        this.label = new TreeLabel();

        // Child positions come from the overridden doLayout, not from these constraint strings.
        this.add(this.check, "left");
        // setting background color for checkbox
        this.check.setBackground(UIManager.getColor("Tree.textBackground"));
        this.add(this.label, "center");
        this.mDefaultForeground = getForeground();
        // The default background is the system window colour, not the panel's own background.
        this.mDefaultBackground = SystemColor.window;
    }

    /**
     * Constructor with renderer icon for the tree object
     *
     * @param img ImageIcon to be set to each tree node
     */
    public IMANTreeCheckRenderer(ImageIcon img)
    {
        this();
        this.icon = img;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
        boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
	    // get the node text
	    String node_text = tree.convertValueToText(value, isSelected, expanded, leaf, row, hasFocus);

		// get the icon
	    Icon obj_icon = null;
	    ImageIcon customizedRendererIcon = null;

	    setEnabled(tree.isEnabled());
        // follow font changes of the tree
        if (tree.getFont() != this.currentTreeFont)
        {
            this.label.setFont(tree.getFont());
            this.currentTreeFont = tree.getFont();
        }

        Color nodeBackground = getNodeBackgroundColor(value, isSelected);
        setBackground(nodeBackground != null ? nodeBackground : this.mDefaultBackground);
        Color nodeForeground = getNodeForegroundColor(value, isSelected);
        setForeground(nodeForeground != null ? nodeForeground : this.mDefaultForeground);

        // When the checkbox is hidden, its state and colours are not updated.
        if (isCheckEnabled())
        {
            this.check.setBackground(getBackground());
            this.check.setSelected(getStatus(value));
            this.check.setEnabled(getEnabled(value));
        }

	    /* Check to see if the icon is set */
        customizedRendererIcon = getRendererIcon(value);
		if (customizedRendererIcon != null)
        {
            obj_icon = customizedRendererIcon;
	    }
        else
        {
			com.velnerix.aif.common.AIFTreeNode node = null;
			com.velnerix.aif.kernel.InterfaceAIFComponent object = null;

			// If this is an AIFTreeNode, then we can get the actual object icon
			if (value instanceof com.velnerix.aif.common.AIFTreeNode)
				node = (com.velnerix.aif.common.AIFTreeNode) value;

			if (node != null)
            {
				object = node.getComponent();
				if (object != null && object instanceof com.velnerix.iman.kernel.IMANComponent)
                {
					IMANComponent comp = null;
					comp = (com.velnerix.iman.kernel.IMANComponent)object;
					if (comp != null)
						obj_icon = com.velnerix.iman.common.IMANTypeRenderer.getIcon(comp, expanded);
				}
			}

            if (obj_icon == null)
            {
				if (leaf)
	                obj_icon = UIManager.getIcon("Tree.leafIcon");
	            else if (expanded)
	                obj_icon = UIManager.getIcon("Tree.openIcon");
	            else
	                obj_icon = UIManager.getIcon("Tree.closedIcon");
			}
        }

        // set the text
        this.label.setText(node_text);
        // set the icon
        this.label.setIcon(obj_icon);
        // set the tags
        this.label.setSelected(isSelected);
        this.label.setFocus(hasFocus);

        return this;
    }

    /**
     * If this flag is set, the checkboard will be visible. Otherwise, no checkboard will be painted.
     * @param bIsCheckEnabled
     */
    public void setCheckEnabled(boolean bIsCheckEnabled)
    {
        this.check.setVisible(bIsCheckEnabled);
        this.bIsCheckEnabled = bIsCheckEnabled;
    }

    /**
     * If this flag is set, the checkboard will be visible. Otherwise, no checkboard will be painted.
     */
    public boolean isCheckEnabled()
    {
        return this.bIsCheckEnabled;
    }

    /**
     * The Icon to be used for the tree node. If no icon is set, the default will be used
     * @param icon ImageIcon to be set for each tree node
     */
    public void setRendererIcon(ImageIcon icon)
    {
        this.icon = icon;
    }

    /**
     * The Icon to be used for the tree node. If no icon is set ( or this function is not overwritten),
     * the default icon will be used
     *
     * @return ImageIcon to be set for each tree node
     */
    public ImageIcon getRendererIcon(Object value)
    {
        return this.icon;
    }

    /**
     * Background color to be set for each tree node. If no color is set (or this function is not
     * overwritten, the default color will be used.
     *
     * @return Color to be set to each tree node
     */
    public Color getNodeBackgroundColor(Object node, boolean bSelected)
    {
        return null;
    }

    /**
     * Foreground color to be set for each tree node. If no color is set (or this function is not
     * overwritten, the default color will be used.
     *
     * @return Color to be set to each tree node
     */
    public Color getNodeForegroundColor(Object node, boolean bSelected)
    {
        return null;
    }

    /**
     * The current selection state of the tree node
     *
     * @return boolena flag. If <TT>true</TT>, select the node (set check in the check box); otherwise
     *                      de-select the node (no check in the check box)
     */
    public boolean getStatus(Object value)
    {
        boolean bReturn = false;
        if (value instanceof IMANTreeNode)
        {
            IMANTreeNode node = (IMANTreeNode)value;
            // Only a Boolean TRUE in the client data checks the box; any other data or node type
            // leaves it unchecked.
            if (node.getClientData() instanceof Boolean)
            {
                Boolean selected = (Boolean)node.getClientData();
                if (selected != null && selected.booleanValue())
                    bReturn = true;
            }
        }
        return bReturn;
    }

    /**
     * The current enable state of the tree node
     *
     * @return boolena flag. If <TT>true</TT>, define the node enabled; otherwise define the node disabled.
     */
    public boolean getEnabled(Object value)
    {
        return true;
    }

    /**
     * Returns the preferred size of the checkbox. Can be used for hit test of the mouse click.
     * @return Dimension of the check box of the tree cell renderer. If no check box, null is returned.
     */
    public Dimension getCheckBoxPreferredSize()
    {
        if (this.bIsCheckEnabled)
            return this.check.getPreferredSize();
        else
            return null;
    }

    /**
     * Returns the preferred size of the component
     *
     * @return Dimension
     */
    public Dimension getPreferredSize()
    {
        Dimension dCheck = this.check.getPreferredSize();
        Dimension dLabel = this.label.getPreferredSize();
        // The width is the sum of both parts and the height is the taller of the two.
        return new Dimension(dCheck.width + dLabel.width, dCheck.height < dLabel.height ? dLabel.height : dCheck.height);
    }

    /***
     * A more complex layout has to be built up
     */
    public void doLayout()
    {
        int iCheckX, iCheckY;
        int iLabelX, iLabelY;
        // A hidden checkbox counts as 0x0, so the label starts at x=0 and is not shifted down.
        Dimension dCheck = new Dimension(0,0);
        if (this.bIsCheckEnabled)
        {
            dCheck = this.check.getPreferredSize();
        }
        Dimension dLabel = this.label.getPreferredSize();

        // If check box is had size less than label, then set y of check box to the vertical center of label
        if (dCheck.height < dLabel.height)
        {
            iCheckX = 0;
            // The smaller part is centred: a label 20 high and a checkbox 16 high put the checkbox
            // at y=2.
            iCheckY = (dLabel.height - dCheck.height)/2;
            iLabelX = dCheck.width;
            iLabelY = 0;
        }

        // Else set y of label to the vertical center of check box
        else
        {
            iCheckX = 0;
            iCheckY = 0;
            iLabelX = dCheck.width;
            iLabelY = (dCheck.height - dLabel.height)/2;
        }

        // Set location and bounds
        this.check.setLocation(iCheckX, iCheckY);
        this.check.setBounds(iCheckX, iCheckY, dCheck.width, dCheck.height);
        this.label.setLocation(iLabelX, iLabelY);
        this.label.setBounds(iLabelX, iLabelY, dLabel.width, dLabel.height);
    }

    public void setBackground(Color color)
    {
        // Look-and-feel colours are turned into null so they never override the node colours. With
        // a null background, the parent's colour shows through.
        if (color instanceof ColorUIResource)
            color = null;
        super.setBackground(color);
    }

    public void paint(Graphics g)
    {
        Color bColor = getBackground();
        // The fill covers the preferred size, not the actual bounds.
        Dimension size = getPreferredSize();
        int width = size.width;
        int height = size.height;
        g.setColor(bColor);
        g.fillRect(0, 0, width, height);
        super.paint(g);
    }

    class TreeLabel extends JLabel
    {
        boolean isSelected;
        boolean hasFocus;

        TreeLabel()
        {
            super();
            setOpaque(true);
            setVerticalAlignment(JLabel.TOP);
        }

        public void setBackground(Color color)
        {
            if (color instanceof ColorUIResource)
                color = null;
            super.setBackground(color);
        }

        public void paint(Graphics g)
        {
            String text;
            if ((text = getText()) != null)
            {
                if (0 < text.length())
                {
                    // Colours are copied from the panel at paint time. Only the area after the
                    // icon is filled, for example from x=19 with a 16-pixel icon and gap 4.
                    setBackground(IMANTreeCheckRenderer.this.getBackground());
                    setForeground(IMANTreeCheckRenderer.this.getForeground());
                    Dimension size = getPreferredSize();
                    int imageOffset = 0;
                    Icon currentI = getIcon();
                    if(currentI != null)
                        imageOffset = currentI.getIconWidth() + Math.max(0, getIconTextGap() - 1);
                    g.fillRect(imageOffset, 0, size.width - 1 - imageOffset, size.height+2);
                    super.paint(g);
                    if (hasFocus)
                    {
                        g.setColor(UIManager.getColor("Tree.selectionBorderColor"));
                        // The focus border is set by setFocus from the last render call.
                        g.drawRect(imageOffset, 0, size.width - 1 - imageOffset, size.height-1);
                    }
                    return;
                }
            }
            super.paint(g);
        }

        public Dimension getPreferredSize()
        {
            Dimension retDimension = super.getPreferredSize();
            if (retDimension != null)
            {
                // The padding adds 3 to the width and 2 to the height, so 80x16 becomes 83x18.
                retDimension = new Dimension(retDimension.width + 3, retDimension.height+2);
            }
            return retDimension;
        }

        void setSelected(boolean isSelected)
        {
            this.isSelected = isSelected;
        }

        void setFocus(boolean hasFocus)
        {
            this.hasFocus = hasFocus;
        }
    }
}
