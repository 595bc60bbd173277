/*
 * Supplies bean-design icons for the property panel, mapping each of the four standard BeanInfo
 * icon kinds to its own image resource and returning null for any other kind.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PropertyPanelBeanInfo extends SimpleBeanInfo {
	/** Return an icon of the specified kind. */
	public Image getIcon(int kind) {
		Image image = null;
		if(kind == BeanInfo.ICON_COLOR_16x16) {
			image = loadImage("images/panelbeanicon16.gif");
		} else if(kind == BeanInfo.ICON_COLOR_32x32) {
			image = loadImage("images/panelbeanicon32.gif");
		} else if(kind == BeanInfo.ICON_MONO_32x32) {
			image = loadImage("images/panelbeanicon32g.gif");
		} else if(kind == BeanInfo.ICON_MONO_16x16) {
			image = loadImage("images/panelbeanicon16g.gif");
		}
		return image;
	}
}
