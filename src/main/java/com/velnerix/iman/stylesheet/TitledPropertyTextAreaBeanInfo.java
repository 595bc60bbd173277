/*
 * Gives design tools an icon for TitledPropertyTextArea by mapping each of the four BeanInfo icon
 * kinds to a GIF resource loaded relative to this class's package.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * Customizing {@link TitledPropertyTextArea} bean info.
 */
public class TitledPropertyTextAreaBeanInfo extends SimpleBeanInfo {
    /**
     * {@inheritDoc}
     */
    public Image getIcon(int iconType) {
    	// Starting at null means any icon type other than the four constants below returns null,
    	// which tells the tool that no icon is available.
    	Image image = null;
    	if (iconType == BeanInfo.ICON_COLOR_16x16) {
    		image = loadImage("images/titledtextareabeanicon16.gif");
    	}
    	else if (iconType == BeanInfo.ICON_COLOR_32x32) {
    		image = loadImage("images/titledtextareabeanicon32.gif");
    	}
    	else if (iconType == BeanInfo.ICON_MONO_32x32) {
    		image = loadImage("images/titledtextareabeanicon32g.gif");
    	}
    	else if (iconType == BeanInfo.ICON_MONO_16x16) {
    		image = loadImage("images/titledtextareabeanicon16g.gif");
    	}
    	return image;
    }
}
