/*
 * Draws each row of the transfer mode tree with this one reused label: the text is the value's
 * string form, a PIE node gets the icon stored under its category, and any other value gets the
 * root icon. getTreeCellRendererComponent records the row's selection flag, and paint reads it
 * later to fill a highlight behind the text, so the two calls must run in that order for each row.
 */
package com.velnerix.iman.plmxmlexportimportadministration;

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

/**
 * <B>PIETreeCellRenderer</B> is the class responsible
 * for rendering the transfer mode tree in the Plmxml Export Import Administration Application.
 */
public class PIETreeCellRenderer extends JLabel
    implements TreeCellRenderer
{

	/**
	 * Keys are the names listed in pieRule.OPTIONS; a node whose category is not among them gets a
	 * null icon.
	 */
	protected static Hashtable icons;
	protected static ImageIcon rootIcon;
	protected boolean selected;

    /**
     * Static initialization of the icon hash map
     */
    static
    {
        Registry r = Registry.getRegistry(
				"com.velnerix.iman.plmxmlexportimportadministration.plmxmlexportimportadministration");
        // An exception at any step is caught silently, so the table may hold only the names loaded
        // before it, and rootIcon may stay null.
        try
        {
	    icons = new Hashtable();
	    String[] values = r.getStringArray("pieRule.OPTIONS");
	    ImageIcon defaultIcon = r.getImageIcon("default.ICON");
	    rootIcon = r.getImageIcon("pieTreeRoot.ICON");
	    if (values != null)
	    {
		for (int i = 0; i < values.length; i++)
		{
		    ImageIcon icon = r.getImageIcon(values[i] + ".ICON");
		    // A name with no icon of its own falls back to default.ICON, which may itself be null.
		    if (icon == null)
		        icon = defaultIcon;
		    icons.put(values[i], icon);
		}
	    }
        }
	catch (Exception e) {}
    }

    //Abstact method of the TreeCellRenderer Interface 
    public Component getTreeCellRendererComponent(JTree tree,
      Object value,
      boolean selected,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus)

    {
	if (value == null) {
	    return null;
	}

	setText(value.toString());

	if (value instanceof PIETreeNode) {
	    PIETreeNode pieNode = (PIETreeNode)value;
	    if (pieNode != null) {
		setIcon((ImageIcon)icons.get(pieNode.getCategory()));
	    }
	} else {
	    setIcon(rootIcon);
	}
	
	// Kept for paint, which runs after this call and has no other way to know the row's state.
	this.selected = selected;
	return this;
    }

    //Overides the paint function of Jlabel class
    public void paint(Graphics g)
    {
	int offset = -1;
        ImageIcon icon = (ImageIcon)getIcon();

	if (selected)
	{
	    SystemColor textForeground = SystemColor.activeCaptionText;
	    SystemColor textBackground = SystemColor.activeCaption;
	    setForeground(textForeground);
	    g.setColor(textBackground);

	    // The highlight starts after the icon and the gap: a 16-pixel icon with a gap of 4 gives
	    // an offset of 16 + 3 = 19. With neither icon present the offset stays -1.
	    if (icon != null)
		offset = icon.getIconWidth() + Math.max(0, getIconTextGap() - 1);
	    else if (rootIcon != null && getText() != null)
		offset = rootIcon.getIconWidth() + Math.max(0, getIconTextGap() - 1);

	    // The fill is the label width less the icon width, e.g. 200 - 16 = 184 pixels.
	    int fillWidth = getWidth();

	    if (icon != null)
		fillWidth -= icon.getIconWidth();
	    else if (rootIcon != null)
		fillWidth -= rootIcon.getIconWidth();

	    g.fillRect(offset, 0, fillWidth, getHeight());
	}
	else
	    setForeground(UIManager.getColor("Tree.textForeground"));

	super.paint(g);
    }
}
