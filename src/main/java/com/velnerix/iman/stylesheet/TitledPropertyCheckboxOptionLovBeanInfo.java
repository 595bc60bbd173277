/*
 * Supplies the titled checkbox option bean's design-time icons, choosing one of four GIF images by
 * colour or monochrome and by 16 or 32 pixel size.
 */
package com.velnerix.iman.stylesheet;

public class TitledPropertyCheckboxOptionLovBeanInfo extends
		java.beans.SimpleBeanInfo {
	public java.awt.Image getIcon(int iconType) {
		java.awt.Image image = null;

		if (iconType == java.beans.BeanInfo.ICON_COLOR_16x16) {
			image = loadImage("images/titledcheckboxoptionlovbeanicon16.gif");
		} else if (iconType == java.beans.BeanInfo.ICON_COLOR_32x32) {
			image = loadImage("images/titledcheckboxoptionlovbeanicon32.gif");
		} else if (iconType == java.beans.BeanInfo.ICON_MONO_32x32) {
			image = loadImage("images/titledcheckboxoptionlovbeanicon32g.gif");
		} else if (iconType == java.beans.BeanInfo.ICON_MONO_16x16) {
			image = loadImage("images/titledcheckboxoptionlovbeanicon16g.gif");
		}

		// Icon types other than the four listed return null, meaning no icon.
		return image;
	}
}
