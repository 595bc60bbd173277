/*
 * Gives the PropertyButton bean its design-tool icons: one image file for each of the four size
 * and colour modes, and null for any other icon kind.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * Bean info.
 */
public class PropertyButtonBeanInfo extends SimpleBeanInfo {

    public PropertyButtonBeanInfo() {
	super();
    }

    public Image getIcon(int iconType) {
	Image img = null;
	if(iconType == BeanInfo.ICON_COLOR_16x16) {
	    // loadImage looks the path up relative to this class and yields null if the file is
	    // missing.
	    img = loadImage("images/buttonbeanicon16.gif");
	}
	else if(iconType == BeanInfo.ICON_COLOR_32x32) {
	    img = loadImage("images/buttonbeanicon32.gif");
	}
	else if(iconType == BeanInfo.ICON_MONO_32x32) {
	    img = loadImage("images/buttonbeanicon32g.gif");
	}
	else if(iconType == BeanInfo.ICON_MONO_16x16) {
	    img = loadImage("images/buttonbeanicon16g.gif");
	}
	return img;
    }
}
