/*
 * Supplies JavaBeans icons for PropertyLOVCombobox: getIcon maps each of the four standard color
 * and mono sizes to a GIF loaded through SimpleBeanInfo.loadImage, and returns null for any other
 * icon type.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * The PropertyLovComboboxBeanInfo class provides information 
 * about the PropertyLOVCombobox for the JavaBeans.
 */

public 
class PropertyLOVComboboxBeanInfo
	extends 
		SimpleBeanInfo
{

    @Override
	public 
	Image getIcon(int type) {

		Image img = null;

		if (type == BeanInfo.ICON_COLOR_16x16) {
			img = loadImage("images/lovcomboboxbeanicon16.gif");
		} else if (type == BeanInfo.ICON_COLOR_32x32) {
			img = loadImage("images/lovcomboboxbeanicon32.gif");
		} else if (type == BeanInfo.ICON_MONO_32x32) {
			img = loadImage("images/lovcomboboxbeanicon32g.gif");
		} else if (type == BeanInfo.ICON_MONO_16x16) {
			img = loadImage("images/lovcomboboxbeanicon16g.gif");
		}

		return img;
	}
}
