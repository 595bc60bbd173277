/*
 * Supplies the titled checkbox bean's design-time icons, picking one of four GIF images by colour
 * or monochrome and by 16 or 32 pixel size.
 */
package com.velnerix.iman.stylesheet;

public class TitledPropertyCheckboxBeanInfo extends
		java.beans.SimpleBeanInfo {
	public java.awt.Image getIcon(int iconType) {
		java.awt.Image image = null;

		if (iconType == java.beans.BeanInfo.ICON_COLOR_16x16) {
			image = loadImage("images/titledcheckboxbeanicon16.gif");
		} else if (iconType == java.beans.BeanInfo.ICON_COLOR_32x32) {
			image = loadImage("images/titledcheckboxbeanicon32.gif");
		} else if (iconType == java.beans.BeanInfo.ICON_MONO_32x32) {
			image = loadImage("images/titledcheckboxbeanicon32g.gif");
		} else if (iconType == java.beans.BeanInfo.ICON_MONO_16x16) {
			image = loadImage("images/titledcheckboxbeanicon16g.gif");
		}

		// Any other icon type leaves image null, which is returned as no icon.
		return image;
	}
}
