package com.velnerix.iman.commandsuppression.commandstree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * One label draws every cell. The selection state and node are kept in static fields that paint
 * reads, so each paint depends on the call to getTreeCellRendererComponent just before it.
 */
public class CSCommandsTreeCellRenderer extends JLabel implements TreeCellRenderer
{
	static CSCommandsTreeNode selectedNode = null;
	private static boolean isSelected = false;
	
    /**
    * Sets the value of the current tree cell to value. 
    * If selected is true, 
    * the cell will be drawn as if selected. If expanded is true
    * the node is currently expanded and if leaf 
    * is true the node represets a leaf and if hasFocus 
    * is true the node currently has focus.
    */

	public java.awt.Component getTreeCellRendererComponent(JTree tree, 
		Object value, 
		boolean sel, 
		boolean expanded, 
		boolean leaf, 
		int row, 
		boolean hasFocus)
	{
		isSelected = sel;
		if (value instanceof CSCommandsTreeNode)
		{
			CSCommandsTreeNode node = (CSCommandsTreeNode)value;
			selectedNode = node;
			if (node.isRoot())
			{
				setText(node.toString());
				setIcon(node.getApplication().getIcon());
			}
			else
			{
				setText(node.getDisplayText());
				setIcon(node.getDisplayIcon());
			}
		}
		else
		{
			selectedNode = null;
			setText(value.toString());
		}
		return this;
	}

	public void paint(Graphics g)
	{
		Dimension d = getSize();
		// With an icon and text the fill starts after the icon and gap. A 16-pixel icon with gap 4
		// gives offset 19. Otherwise the fill starts at -1.
		int offset = -1;
		if (isSelected)
		{
			Color textSelectionColor = SystemColor.activeCaptionText;
			Color selectionBorderColor = SystemColor.activeCaption;
			setForeground(textSelectionColor);
			g.setColor(selectionBorderColor);
			if (getIcon() != null && getText() != null)
				offset = (getIcon().getIconWidth() + Math.max(0, getIconTextGap() - 1));
			int width = getWidth();
			if (getIcon() != null)
				width = width - getIcon().getIconWidth();
			g.fillRect(offset, 0, width, getHeight());
		}
		else
		{
			setForeground(UIManager.getColor("Tree.textForeground"));
		}

		super.paint(g);
		// Drawn after super.paint so the red strike-through lies over the label of a hidden node.
		if (selectedNode != null && selectedNode.isHidden())
		{
			g.setColor(Color.red);
			g.drawLine(0, d.height/2, d.width, d.height/2);
		}
	}
}
