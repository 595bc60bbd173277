package com.velnerix.iman.auditmanager;

import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponentAuditDefinition;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * TreeCell Renderer for the Audit Manager object tree
 */

public	class	AuditObjectTreeCellRenderer extends JLabel implements TreeCellRenderer {

protected static	ImageIcon	rootIcon;
protected static	ImageIcon	auditObjectIcon;
protected boolean selected;

static {
	// The icons are shared by every renderer; if the registry lookup fails, the error is printed
	// and both icons stay null.
	try {
			Registry	registry = Registry.getRegistry("com.velnerix.iman.auditmanager.auditmanager");
			rootIcon = registry.getImageIcon("auditRoot.ICON");
			auditObjectIcon = registry.getImageIcon("auditObject.ICON");
	} catch	(Exception e)	{
			System.out.println(e);
	}
}
public	AuditObjectTreeCellRenderer() {
}

/** 
 * renderer method 
 *
 * @param aTree The tree being rendered
 * @param value The value to be rendered
 * @param selected whether		the		item		is		selected
 * @param expanded whether	the		subtree		is		expanded
 * @param leaf whether		the		node		is		a		leaf
 * @param row which		row
 * @param hasFocus	whether this node has focus
 *
 */
public Component getTreeCellRendererComponent(JTree	aTree, Object value, boolean selected,boolean expanded, boolean leaf, int row, boolean hasFocus) {
	String label;
	label = value.toString();
	setText(label);

	// The value must be an IMANTreeNode whose component, if any, is an audit definition; any other
	// type throws ClassCastException.
	IMANComponentAuditDefinition	comp  = (IMANComponentAuditDefinition)
			                                    ((IMANTreeNode)value).getComponent();

	// Empty labels get no icon; a labelled node without a component is treated as the root.
	if (label.length() > 0) {
		if (comp!= null)  {
				setIcon(auditObjectIcon);

		} else  {
				setIcon(rootIcon);
		}
	} else  {
		setIcon(null);
	}
	this.selected   = selected;
	return this;
}

/** 	
*  Paint method.
*	
*  @param g	Graphics instance
**/
public void paint(Graphics g)  {

	int	x = -1;
	Icon icon = this.getIcon();
	if (this.selected) {
		SystemColor scTextFG = SystemColor.activeCaptionText;
		SystemColor scBg = SystemColor.activeCaption;
		this.setForeground(scTextFG);
		g.setColor(scBg);
		if (icon != null && this.getText() != null) {
			// The highlight starts past the icon and gap, so the icon is not filled: a 16-pixel
			// icon with a gap of 4 gives x = 19.
			x = icon.getIconWidth() + Math.max(0, this.getIconTextGap() - 1);
		}
		int width = this.getWidth();
		if (icon != null) {
			width -= icon.getIconWidth();
		}
		g.fillRect(x, 0, width, this.getHeight());
	}  else  {
		this.setForeground(UIManager.getColor("Tree.textForeground"));
	}
	// The superclass paints after the fill, so the text is drawn over the highlight.
	super.paint(g);
}
}
