/*
 * Gives visual builder tools an icon for the toggle button bean by mapping each of the four
 * standard BeanInfo icon kinds, colour or mono at 16 or 32 pixels, to an image loaded relative to
 * this class.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for a PropertyToggleButton.
 */
public class PropertyToggleButtonBeanInfo extends SimpleBeanInfo {


    /**
    * Return icon for visual programmer
    */
    public Image getIcon(int type) {

        Image image = null;
        if (type == BeanInfo.ICON_COLOR_16x16) {
            image = loadImage("images/togglebuttonbeanicon16.gif");
        } else if (type == BeanInfo.ICON_COLOR_32x32) {
            image = loadImage("images/togglebuttonbeanicon32.gif");
        } else if (type == BeanInfo.ICON_MONO_32x32) {
            image = loadImage("images/togglebuttonbeanicon32g.gif");
        } else if (type == BeanInfo.ICON_MONO_16x16) {
            image = loadImage("images/togglebuttonbeanicon16g.gif");
        }
        // Any other type value leaves the image null, which tells the builder tool no icon exists;
        // loadImage also yields null when the file is missing.
        return image;
    }


}
