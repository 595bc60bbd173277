/*
 * Gives design tools an icon for TitledPropertyToggleButtonOptionLov by mapping each of the four
 * BeanInfo icon kinds to a GIF resource loaded relative to this class's package.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * Customizing {@link TitledPropertyToggleButtonOptionLov} bean info.
 */
public class TitledPropertyToggleButtonOptionLovBeanInfo extends SimpleBeanInfo {
    /**
     * {@inheritDoc}
     */
    public Image getIcon(int iconType) {
    	// Unrecognized icon types skip every branch and return this null, meaning no icon is
    	// available.
    	Image image = null;
    	if (iconType == BeanInfo.ICON_COLOR_16x16) {
    		image = loadImage("images/titledtogglebuttonoptionlovbeanicon16.gif");
    	}
    	else if (iconType == BeanInfo.ICON_COLOR_32x32) {
    		image = loadImage("images/titledtogglebuttonoptionlovbeanicon32.gif");
    	}
    	else if (iconType == BeanInfo.ICON_MONO_32x32) {
    		image = loadImage("images/titledtogglebuttonoptionlovbeanicon32g.gif");
    	}
    	else if (iconType == BeanInfo.ICON_MONO_16x16) {
    		// As with the 32 by 32 mono kind, the 16 by 16 mono kind uses the file name ending in
    		// g.
    		image = loadImage("images/titledtogglebuttonoptionlovbeanicon16g.gif");
    	}
    	return image;
    }
}
