/*
 * Supplies design-time icons for the titled gdt panel bean, picking one of the four GIF files
 * listed below by colour or monochrome and by 16 or 32 pixel size.
 */
package com.velnerix.iman.stylesheet;

public class TitledPropertyGdtPanelBeanInfo extends
		java.beans.SimpleBeanInfo {
	public java.awt.Image getIcon(int iconType) {
		java.awt.Image image = null;

		if (iconType == java.beans.BeanInfo.ICON_COLOR_16x16) {
			image = loadImage("images/titledtextareabeanicon16.gif");
		} else if (iconType == java.beans.BeanInfo.ICON_COLOR_32x32) {
			image = loadImage("images/titledtextareabeanicon32.gif");
		} else if (iconType == java.beans.BeanInfo.ICON_MONO_32x32) {
			image = loadImage("images/titledtextareabeanicon32g.gif");
		} else if (iconType == java.beans.BeanInfo.ICON_MONO_16x16) {
			image = loadImage("images/titledtextareabeanicon16g.gif");
		}

		// Icon types other than the four listed return null.
		return image;
	}
}
