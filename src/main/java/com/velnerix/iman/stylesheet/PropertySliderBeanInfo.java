/*
 * Supplies the JavaBeans icons for the slider: getIcon maps each of the four standard colour and
 * mono sizes to its own image file.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class PropertySliderBeanInfo extends SimpleBeanInfo
{
    public Image getIcon(final int iconType)
    {
        Image img=null;
        if(iconType==ICON_COLOR_16x16) img=loadImage("images/sliderbeanicon16.gif");
        else if (iconType==ICON_COLOR_32x32) img=loadImage("images/sliderbeanicon32.gif");
        else if (iconType==ICON_MONO_32x32) img=loadImage("images/sliderbeanicon32g.gif");
        else if (iconType==ICON_MONO_16x16) img=loadImage("images/sliderbeanicon16g.gif");
        // Any other icon kind returns null.
        return img;
    }
}
