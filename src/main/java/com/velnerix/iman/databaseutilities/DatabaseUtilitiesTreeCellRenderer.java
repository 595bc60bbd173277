/*
 * Renders every node of the utilities tree as a JLabel that shows the node's text and one icon
 * shared by all nodes, loaded from "List.ICON". It also paints its own selection background. A
 * single instance is reused for every row: getTreeCellRendererComponent stores the text, the icon
 * and the selection flag, and the following paint call reads that flag. Tooltips come from
 * matching the label text against each utility's ".NAME" entry and returning that utility's
 * ".TIP".
 */
package com.velnerix.iman.databaseutilities;

import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

public class DatabaseUtilitiesTreeCellRenderer extends JLabel implements TreeCellRenderer
{

	// is the current cell selected
	protected boolean 				selected;

	// ListIcon: Icon to display next to node.
	protected static ImageIcon 		ListIcon;

	/**
	 * The icon is loaded once per class; if loading throws, the error is printed and ListIcon
	 * stays null, so rows have no icon and no offset.
	 */
	static
	{
		Registry r= Registry.getRegistry("com.velnerix.iman.databaseutilities.databaseutilities");

		try
		{
			ListIcon= r.getImageIcon("List.ICON");
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
	}
	/**
	 * DatabaseUtilitiesTreeCellRenderer Constructor.
	 */
	public DatabaseUtilitiesTreeCellRenderer()
	{
		super();
	}
	/**
	 * Paints the value.
	 * The background is filled based on selected.
	*/
	public void paint(Graphics g)
	{
		SystemColor bColor, fColor;

		// x position where the selection background starts.
		int imageOffset= -1;

		if(selected)
		{
			// The roles are crossed: bColor becomes the text colour and fColor fills the
			// background.
			bColor= SystemColor.activeCaptionText;

			fColor= SystemColor.activeCaption;

			this.setForeground(bColor);

			g.setColor(fColor);

			// If there's an image
			if((ListIcon != null) && (getText() != null))
			{
				// The offset is the icon width plus one less than the icon–text gap; for example,
				// an icon 16 wide and a gap of 4 give a fill starting at x=19.
				imageOffset= ListIcon.getIconWidth();

				imageOffset += Math.max(0, getIconTextGap() - 1);
			}
			// The fill width is the label width minus the icon width; for example, a label 100
			// wide gives fillRect(19, 0, 84, h). With no icon, the offset stays -1 and the full
			// width is used.
			int width= getWidth();

			if(ListIcon != null)
			{
				width -= ListIcon.getIconWidth();
			}

			g.fillRect(imageOffset, 0, width, getHeight());
		}
		else
		{
			this.setForeground(UIManager.getColor("Tree.textForeground"));
		}

		super.paint(g);
	}
	/**
	 * Returns the mouse tool tip
	 */
	public String getToolTipText(MouseEvent evt)
	{
		String   				toolTipText= null;

		if(evt == null)
		{
			return null;
		}

		String 					nodeName;

		Registry 				utilitiesRegistry= Registry.getRegistry(this);

		// The event source is cast to this renderer type, so a tip request from any other
		// component throws ClassCastException.
		DatabaseUtilitiesTreeCellRenderer tree= (DatabaseUtilitiesTreeCellRenderer) evt.getSource();

		nodeName= tree.getText();

		String[]  				utilities= utilitiesRegistry.getStringArray("utilframework");

		if(utilities == null)
		{
			return toolTipText;
		}
	  
		// The loop does not stop at a match, so if two keys share a label, the last one's ".TIP"
		// wins; with no match, null is returned.
		for(int i= 0; i < utilities.length; i++)
		{
			if(nodeName.equals(utilitiesRegistry.getString(
				utilities[i] + ".NAME")))
			{
				toolTipText= utilitiesRegistry.getString(utilities[i] + ".TIP");
			}
		}

		return toolTipText;
	}
	/**
	 * Method from TreeCellRenderer
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		String stringValue= value.toString();

		this.setText(stringValue);

		this.setIcon(ListIcon);

		selected= isSelected;

		return this;
	}

}
