/*
 * Paints a 13-pixel-square check box as a Swing icon. It draws a lowered 3D frame in the
 * look-and-feel check box colours, fills a white face when enabled or a light gray one when
 * disabled, and adds a tick in checkColor (black unless set) when checked. paintIcon reads the
 * fields on each call, so changes made through the setters appear on the next paint.
 */
package com.velnerix.iman.pse.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

public class CheckIcon implements Icon {
	
	/**
	 * Both getIconWidth and getIconHeight return this size.
	 */
	static final int csize = 13;

	private boolean checked;
	private boolean enabled;
	private Color checkColor;

	public CheckIcon(boolean checked, boolean enabled){
		this.checked=checked;
		this.enabled=enabled;
		this.checkColor=Color.black;
	}
	
	public CheckIcon(boolean checked){
		this(checked, true);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public void setCheckColor(Color color){
		this.checkColor=color;
	} 

	public void paintIcon(Component c, Graphics g, int i, int j) {

		g.setColor(UIManager.getColor("CheckBox.background"));
		g.fill3DRect(i, j, csize, csize, false);
		g.setColor(UIManager.getColor("CheckBox.shadow"));
		g.fill3DRect(i+1, j+1, csize-2, csize-2, false);
		if(enabled)
		    g.setColor(Color.white);
		else
		    g.setColor(Color.lightGray);

		g.fillRect(i+2,j+2,csize-4,csize-4);
		
		if(checked){
		    g.setColor(checkColor);
		    // The tick is drawn as short horizontal segments from the top right down to the
		    // bottom, with a shorter arm on the left at x+3.
		    g.drawLine(i+9, j+3, i+9, j+3);
		    g.drawLine(i+8, j+4, i+9, j+4);
		    g.drawLine(i+7, j+5, i+9, j+5);
		    g.drawLine(i+6, j+6, i+8, j+6);
		    g.drawLine(i+3, j+7, i+7, j+7);
		    g.drawLine(i+4, j+8, i+6, j+8);
		    g.drawLine(i+5, j+9, i+5, j+9);
		    g.drawLine(i+3, j+5, i+3, j+5);
		    g.drawLine(i+3, j+6, i+4, j+6);
		}

	}

	public int getIconWidth() {
		return csize;
	}

	public int getIconHeight() {
		return csize;
	}

}
