/*
 * Supplies bean icons to builder tools by choosing a GIF resource next to this class for each
 * standard icon kind.
 */
package com.velnerix.iman.form.lovbutton;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class FormLOVButtonBeanInfo extends SimpleBeanInfo 
{
    /**
     * Returns the bean icon for the requested kind.
     */
    public Image getIcon(int iconKind) {
        Image img = null;
        // Mono kinds use the names ending in g; the result stays null for other kinds or a missing
        // file.
        if (iconKind == BeanInfo.ICON_COLOR_16x16)
            img = loadImage("beanicon16.gif");
        else if (iconKind == BeanInfo.ICON_COLOR_32x32)
            img = loadImage("beanicon32.gif");
        else if (iconKind == BeanInfo.ICON_MONO_32x32)
            img = loadImage("beanicon32g.gif");
        else if (iconKind == BeanInfo.ICON_MONO_16x16)
            img = loadImage("beanicon16g.gif");

        return img;
    }
    
}
