/*
 * Gives design tools an icon for TitledPropertyTextField by mapping each of the four BeanInfo icon
 * kinds to a GIF resource found relative to this class's package.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * Customizing {@link TitledPropertyTextField} bean info.
 */
public class TitledPropertyTextFieldBeanInfo extends SimpleBeanInfo {
    /**
     * {@inheritDoc}
     */
    public Image getIcon(int iconType) {
    	Image image = null;
    	// Each branch matches exactly one constant, so the order of the checks does not change the
    	// result; the two mono kinds load the file names ending in g.
    	if (iconType == BeanInfo.ICON_COLOR_16x16) {
    		image = loadImage("images/titledtextfieldbeanicon16.gif");
    	}
    	else if (iconType == BeanInfo.ICON_COLOR_32x32) {
    		image = loadImage("images/titledtextfieldbeanicon32.gif");
    	}
    	else if (iconType == BeanInfo.ICON_MONO_32x32) {
    		image = loadImage("images/titledtextfieldbeanicon32g.gif");
    	}
    	else if (iconType == BeanInfo.ICON_MONO_16x16) {
    		image = loadImage("images/titledtextfieldbeanicon16g.gif");
    	}
    	return image;
    }
}
