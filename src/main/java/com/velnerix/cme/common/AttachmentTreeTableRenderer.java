/*
 * Draws each row of the attachments tree: text, a main icon, and up to two extra icons painted
 * after the text. getTreeCellRendererComponent sets the font, colors, text and main icon for a row
 * and computes secondaryIcon and thirdIcon from properties of the row's component; paint and
 * getPreferredSize then read those two fields, so they depend on it having run for the same row.
 * The extra-icon property names and cached icons are static, so registering them on one renderer
 * affects every instance, and the fonts are shared the same way. Task components show bold when
 * not yet viewed, red when late and green when they have a due date.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.PropertyValueRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.treetable.JTreeTable;
import com.velnerix.iman.pse.treetable.TreeTableNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;

public class  AttachmentTreeTableRenderer extends JTreeTable.TreeTableTreeCellRenderer {
    /**
     * Turned on by the register methods; nothing in them turns it back off.
     */
    protected boolean useSecondaryIcon = false;
    protected boolean useThirdIcon = false;
    /**
     * Loaded by registerSecondaryIcon; here it is only tested for null to enable the lookup, while
     * the icon drawn comes from PropertyValueRenderer.
     */
    protected static ImageIcon secondaryCacheIcon = null;
    protected static String secondaryIconPropertyName = null;
    /**
     * Per-row result, reset and recomputed on every getTreeCellRendererComponent call.
     */
    transient protected ImageIcon secondaryIcon = null;                  //this is the icon after processing for the unique icon
    protected static ImageIcon thirdCacheIcon = null;
    protected static String thirdIconPropertyName = null;
    transient protected ImageIcon thirdIcon = null;                  //this is the icon after processing for the unique icon
    protected static boolean cursorIn = false;
    protected static AIFTreeNode cursorInNode = null;
    /**
     * Taken from the first tree rendered and reused for every later row and instance.
     */
    protected static Font defaultFont = null;
    protected static Font boldFont = null;
    protected boolean passiveSelection = false;

    transient protected Icon closedIcon;
    transient protected Icon leafIcon;
    transient protected Icon openIcon;
    protected Color textSelectionColor;
    protected Color textNonSelectionColor;
    protected Color backgroundSelectionColor;
    protected Color backgroundNonSelectionColor;

    /**
     * Constructs Attachment Renderer
     * @param tt the AttachmentsTreeTable
     */
    public AttachmentTreeTableRenderer(AttachmentsTreeTable tt) {
        super(tt);

        // UI defaults read once at construction and kept in these fields.
        leafIcon = UIManager.getIcon("Tree.leafIcon");
        closedIcon = UIManager.getIcon("Tree.closedIcon");
        openIcon = UIManager.getIcon("Tree.openIcon");
        textSelectionColor = UIManager.getColor("Tree.selectionForeground");
        textNonSelectionColor = UIManager.getColor("Tree.textForeground");
        backgroundSelectionColor = UIManager.getColor("Tree.selectionBackground");
        backgroundNonSelectionColor = UIManager.getColor("Tree.textBackground");
    }


    /**
     * Sets the SecondaryIcon property
     *
     * @param showSecondary boolean representing true if secondary icon is to be shown
     *        along with the main icon
     */
    public void setSecondaryIconUsage(boolean showSecondary) {
        useSecondaryIcon = showSecondary;
    }

    /**
     * Sets the ThirdIcon property
     *
     * @param showThird boolean representing true if third icon is to be shown
     *        along with the primary and secondary icons
     */
    public void setThirdIconUsage(boolean showThird) {
        useThirdIcon = showThird;
    }

    /**
     * Returns the secondary icon usage flag
     */
    public boolean getSecondaryIconUsage() {
        return useSecondaryIcon;
    }

    /**
     * Returns the third icon usage flag
     */
    public boolean getThirdIconUsage() {
        return useThirdIcon;
    }

    /**
     * To register the secondary icon property
     */
    public void registerSecondaryIcon(String propertyName, String iconName) {
        // A null argument leaves any earlier registration and the usage flag unchanged.
        if (propertyName == null || iconName == null) {
            return;
        }
        setSecondaryIconUsage(true);
        secondaryCacheIcon = IMANTypeRenderer.r.getImageIcon(iconName);
        secondaryIconPropertyName = propertyName;
    }

    /**
     * To register the third icon property
     */
    public void registerThirdIcon(String propertyName, String iconName) {

        if (propertyName == null || iconName == null) {
            return;
        }
        setThirdIconUsage(true);
        thirdCacheIcon = IMANTypeRenderer.r.getImageIcon(iconName);
        thirdIconPropertyName = propertyName;
    }
    /**
     * Returns the secondary icon image
     */
    public ImageIcon getSecondaryIcon() {
        return secondaryIcon;
    }
    /**
     * Returns the third icon image
    */
    public ImageIcon getThirdIcon() {
        return thirdIcon;
    }

    /**
     * Returns the node display text for the attachment line.
     *
     * @return The display text for this node.
     */
    protected String getNodeText(TreeTableNode node){
        String text = null;
        // Rows that are not AttachmentLineNode get null text.
        if(node == null  || !(node instanceof AttachmentLineNode)) {
            return text;
        }
        try{
            // Text is the model's tree property of the node; if reading it throws, the node's
            // toString is used.
            text =  node.getProperty( treeTable.getTreeTableModel().getTreeProperty() );
        }catch(Exception e){
            text = node.toString();
        }
        return text;
    }

    protected Icon getNodeIcon(TreeTableNode node, boolean leaf, boolean expanded) {
       if (node instanceof AttachmentLineNode) {
            return ((AttachmentLineNode)node).getIcon();
       }
       return null;
    }

    // Returns whether the selection is shown as passive
    public boolean isPassiveSelection() {
        return passiveSelection;
    }

    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {
        // The superclass runs first so the font, colors, text and icon set below replace its
        // values.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

        // Fonts are derived only on the first call.
        if (defaultFont == null) {
            defaultFont = tree.getFont();
            boldFont = defaultFont.deriveFont(Font.BOLD);
        }
        setFont(defaultFont);

        this.selected = selected;
        cursorIn = false;

        // Active selection uses the theme selection colors, passive selection uses the text color
        // on light gray, and an unselected row sets only the foreground.
        if(selected && !isPassiveSelection()) {
            setForeground(UIManager.getColor("Tree.selectionForeground"));
            setBackground(UIManager.getColor("Tree.selectionBackground"));
        } else if(selected) {
            setForeground(UIManager.getColor("Tree.textForeground"));
            setBackground(Color.lightGray);
        } else {
            setForeground(UIManager.getColor("Tree.textForeground"));
        }

        Object node = null;
        try {
            // For attachment lines the underlying component is used to choose an icon and task
            // styling; other values fall back to their string form, and a failure leaves node
            // null.
            if (value instanceof AttachmentLineNode) {
                node = ((AttachmentLineNode)value).getAttachmentLine().
                        getUnderlyingComponent();
            } else if (value != null) {
                node = value.toString();
            }
        } catch(Exception ex) {}

        Icon triIcon = null;
        if (value instanceof TreeTableNode){
            triIcon = getNodeIcon((TreeTableNode)value, leaf, expanded);
            setText(getNodeText((TreeTableNode)value));
        } else {
            setText( (value == null) ? "" : value.toString());
        }

        IMANComponent nodeIMANComp = 
            (node instanceof IMANComponent) ? (IMANComponent) node : null;

        // Icon order: the node's own icon, then the type icon for the component or string, then
        // the default leaf, open or closed icon.
        Icon icon = triIcon == null ? IMANTypeRenderer.getIcon(node, expanded) : triIcon;

        if (icon == null) {
            icon = leaf ? leafIcon : (expanded ? openIcon : closedIcon);
        }

        // Cleared because the renderer is reused across rows; without this a previous row's extra
        // icons would be painted again.
        secondaryIcon = null;
        thirdIcon = null;

        try {
            // Only loaded components get task styling or extra icons.
            if(nodeIMANComp != null && nodeIMANComp.isLoaded()) {
                if (nodeIMANComp instanceof IMANComponentTask){
                    if(!((IMANComponentTask)nodeIMANComp).isViewedByMe()) {
                        setFont(boldFont);
                    }

                    // Late (red) takes precedence over having a due date (green).
                    if(((IMANComponentTask)nodeIMANComp).getLateFlag()) {
                       setForeground (Color.red);
                    } else if (((IMANComponentTask)nodeIMANComp).getDueDate() != null) {
                        setForeground (Color.green);
                    }
               }

               // The component's value for the registered property chooses the icon; a null or
               // empty value leaves no icon.
               if(getSecondaryIconUsage() && secondaryCacheIcon != null) {
                 // try to get the secondary icon name for this node now
                 String secondaryIconName =
                     nodeIMANComp.getProperty(secondaryIconPropertyName);
                 if(secondaryIconName != null && secondaryIconName.length() > 0) {
                     secondaryIcon = PropertyValueRenderer.getIcon(secondaryIconPropertyName, secondaryIconName);
                 }
               }
               if(getThirdIconUsage() && thirdCacheIcon != null) {
                 // try to get the third icon name for this node now
                 String thirdIconName =
                     nodeIMANComp.getProperty(thirdIconPropertyName);

                 if(thirdIconName != null && thirdIconName.length() > 0) {
                   thirdIcon = PropertyValueRenderer.getIcon(thirdIconPropertyName, thirdIconName);
                 }
               }
            }
        } catch(IMANException e) {
        }
         // Reached even when a property read throws IMANException; extra icons set before the
         // failure are kept.
         setIcon(icon);
         setEnabled(isNodeEnabled(tree, value));
         return this;
    }

    protected boolean isNodeEnabled(JTree tree, Object value) {
        // A null tree counts as enabled.
        return tree == null ? true : tree.isEnabled();
    }

    /** Returns the x offset at which the label text starts */
    private int getLabelStart() {
        // Offset is icon width plus gap minus one, e.g. a 16-px icon with gap 4 gives 19; with no
        // text or icon it is 0.
        if (getText() != null && icon != null) {
            return icon.getIconWidth() + Math.max(0, getIconTextGap() - 1);
        }
        return 0;
    }


    public void paint(Graphics g) {

        // Copies are taken before super.paint so both stay fixed for the drawing below.
        final ImageIcon secondaryIcon = getSecondaryIcon();
        final ImageIcon thirdIcon = getThirdIcon();
        super.paint(g);

        final int start = getLabelStart();
        String text = getText();

        final int gap = getIconTextGap();
        if(secondaryIcon != null && thirdIcon == null) {
            // x is estimated at 5 px per character plus five gaps, e.g. start 19, 10 characters,
            // gap 4 gives 19+50+20=89; y centers the icon in the row, e.g. row 20 and icon 16
            // gives 2.
            final int xValue = (start + (text.length() * 5) + (5 * gap));
            final int yValue1 = treeTable.getRowHeight()/2 - secondaryIcon.getIconHeight()/2;
            g.drawImage(secondaryIcon.getImage(), xValue, yValue1, this);
        } else if (secondaryIcon == null && thirdIcon != null) {
            final int xValue = (start + (text.length() * 5) + (5 * gap));
            final int yValue2 = treeTable.getRowHeight()/2 - thirdIcon.getIconHeight()/2;
            g.drawImage(thirdIcon.getImage(), xValue, yValue2, this);
        } else if(secondaryIcon != null && thirdIcon != null) {
             // Paint both the icons now.
             // Get the starting point for the Secondary icon.
            final int xValue1 = (start + (text.length() * 5) + (5 * gap) );
            final int yValue1 = treeTable.getRowHeight()/2 - secondaryIcon.getIconHeight()/2;
            g.drawImage(secondaryIcon.getImage(), xValue1, yValue1, this);
            // The third icon follows the secondary icon's width plus one gap.
            final int xValue2 = xValue1 + secondaryIcon.getIconWidth() + gap ;
            final int yValue2 = treeTable.getRowHeight()/2 - thirdIcon.getIconHeight()/2;
            g.drawImage(thirdIcon.getImage(), xValue2, yValue2, this);
        }
    }

    public Dimension getPreferredSize() {
        Dimension sd = super.getPreferredSize();
        final int gap = getIconTextGap();

        // Width grows by five gaps plus each extra icon's width, e.g. gap 4 and two 16-px icons
        // add 20+16+20+16=72; height is unchanged.
        if(sd != null) {
            if(secondaryIcon != null && thirdIcon == null) {
                sd = new Dimension(sd.width+gap * 5 + secondaryIcon.getIconWidth(), sd.height);
            } else if(secondaryIcon != null && thirdIcon != null) {
                sd = new Dimension(sd.width+gap * 5 + secondaryIcon.getIconWidth() + gap * 5 + thirdIcon.getIconWidth(), sd.height);
            } else if(secondaryIcon == null && thirdIcon != null) {
                sd = new Dimension(sd.width+gap * 5 + thirdIcon.getIconWidth(), sd.height);
            } else {
               sd = new Dimension(sd.width, sd.height);
            }
        }
        return sd;
    }
} // AttachmentTreeTableRenderer
