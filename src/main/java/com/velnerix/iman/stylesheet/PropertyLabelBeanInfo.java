/*
 * Supplies the JavaBeans icon for each of the four standard icon kinds, loading image resources
 * relative to this class through SimpleBeanInfo.loadImage.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class PropertyLabelBeanInfo extends SimpleBeanInfo {

    /**
     * Returns the bean's icon for the requested icon kind
     * (color or mono, 16x16 or 32x32).
     */
    public Image getIcon(int type) {
        // Any other kind leaves this null, which BeanInfo treats as having no icon of that kind.
        Image img = null;

        if (type == java.beans.BeanInfo.ICON_COLOR_16x16) {
            img = loadImage("images/labelbeanicon16.gif");
        } else if (type == java.beans.BeanInfo.ICON_COLOR_32x32) {
            img = loadImage("images/labelbeanicon32.gif");
        } else if (type == java.beans.BeanInfo.ICON_MONO_32x32) {
            img = loadImage("images/labelbeanicon32g.gif");
        } else if (type == java.beans.BeanInfo.ICON_MONO_16x16) {
            img = loadImage("images/labelbeanicon16g.gif");
        }

        return img;
    }

}
