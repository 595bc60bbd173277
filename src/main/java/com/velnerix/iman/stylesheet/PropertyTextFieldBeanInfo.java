/*
 * Supplies the JavaBeans icons for PropertyTextField, loading a colour or mono GIF at 16 or 32
 * pixels according to the requested icon type.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PropertyTextFieldBeanInfo extends SimpleBeanInfo {
    public PropertyTextFieldBeanInfo() {
        super();
    }

    public Image getIcon(int iconType) {
        Image mi = null;
        if (iconType == BeanInfo.ICON_COLOR_16x16) {
            mi = loadImage("images/textfieldbeanicon16.gif");
        } else if (iconType == BeanInfo.ICON_COLOR_32x32) {
            mi = loadImage("images/textfieldbeanicon32.gif");
        } else if (iconType == BeanInfo.ICON_MONO_32x32) {
            mi = loadImage("images/textfieldbeanicon32g.gif");
        } else if (iconType == BeanInfo.ICON_MONO_16x16) {
            mi = loadImage("images/textfieldbeanicon16g.gif");
        }
        // Icon types other than the four listed return null, meaning no icon.
        return mi;
    }
}
