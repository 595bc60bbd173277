/*
 * Draws several icons as one Swing icon, side by side from left to right in the order they were
 * added, all aligned at the top. add keeps a running width, the sum of all widths plus GAP between
 * neighbours, and the tallest height seen. paintIcon advances x by the same amounts, so the icons
 * land where those sizes predict.
 */
package com.velnerix.util;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class CompoundIcon 
implements Icon {

	private Vector		icons;
	private int				width; 
	private int				height;
	private boolean		disableIcon=false;

	private static final int GAP=0;

	public CompoundIcon() {
		icons=new Vector();
		width=0;
		height=0;
	}

	public CompoundIcon(Icon icon) {
		this();
		add(icon);
	}

	public CompoundIcon(Icon icon1, Icon icon2) {
		this();
		add(icon1);
		add(icon2);
	}

	public CompoundIcon(Icon icon1, Icon icon2, Icon icon3) {
		this();
		add(icon1);
		add(icon2);
		add(icon3);
	}

	/**
	 * Width and height are fixed at add time, so later size changes of a contained icon are not
	 * reflected.
	 */
	public void add(Icon icon) {
		icons.add(icon);
		if (icons.size()==1) {
			width=icon.getIconWidth();
		} else {
			width=width+GAP+icon.getIconWidth();
		}
		if (icon.getIconHeight() > height) {
			height=icon.getIconHeight();
		}
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		int		sz;
		Icon	icon;
		int	xDelta=x;

		sz=icons.size();
		for (int i=0; i<sz; i++) {
			icon=(Icon)icons.get(i);
			if (disableIcon) {
				// Disabled painting casts each icon to ImageIcon and builds a new grayed image on
				// every paint, so all icons must be ImageIcons while disabled.
				ImageIcon disabledIcon=new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon)icon).getImage()));
				disabledIcon.paintIcon(c, g, xDelta, y);
			} else {
				icon.paintIcon(c, g, xDelta, y);
			}
			xDelta+=icon.getIconWidth()+GAP;
		}
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}

	public void setDisabledIcon(boolean disableIcon) {
		this.disableIcon = disableIcon;
	}

	public boolean isIconDisabled() {
		return disableIcon;
	}
}
