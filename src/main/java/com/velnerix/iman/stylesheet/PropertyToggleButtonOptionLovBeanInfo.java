/*
 * Gives visual builder tools an icon for the option-list toggle button bean, choosing one of four
 * images by the requested BeanInfo icon kind and loading it through SimpleBeanInfo relative to
 * this class's package.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for a PropertyToggleButtonOptionLov.
 */
public class PropertyToggleButtonOptionLovBeanInfo extends SimpleBeanInfo {

    /**
    * Return icon for visual programmer
    */
    public Image getIcon(int type) {

        Image image = null;
        if (type == BeanInfo.ICON_COLOR_16x16) {
            image = loadImage("images/togglebuttonoptionlovbeanicon16.gif");
        } else if (type == BeanInfo.ICON_COLOR_32x32) {
            image = loadImage("images/togglebuttonoptionlovbeanicon32.gif");
        } else if (type == BeanInfo.ICON_MONO_32x32) {
            image = loadImage("images/togglebuttonoptionlovbeanicon32g.gif");
        } else if (type == BeanInfo.ICON_MONO_16x16) {
            image = loadImage("images/togglebuttonoptionlovbeanicon16g.gif");
        }
        // Returns null for any unrecognised icon kind, or when loadImage cannot find or decode the
        // image, so callers must handle a missing icon.
        return image;
    }


}
