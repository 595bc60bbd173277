/*
 * Provides the titled slider bean's icons to builder tools, picking a color or mono image at 16 or
 * 32 pixels for the requested kind.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class TitledPropertySliderBeanInfo extends SimpleBeanInfo
{
    public Image getIcon(int icon)
    {
        Image image=null;
        if(icon==BeanInfo.ICON_COLOR_16x16)
		{
            image=loadImage( "images/"+"titledsliderbeanicon16.gif");
        }
        else if(icon==BeanInfo.ICON_COLOR_32x32)
		{
            image=loadImage( "images/"+"titledsliderbeanicon32.gif");
        }
        else if(icon==BeanInfo.ICON_MONO_32x32)
		{
            image=loadImage( "images/"+"titledsliderbeanicon32g.gif");
        }
        else if(icon==BeanInfo.ICON_MONO_16x16)
		{
            image=loadImage( "images/"+"titledsliderbeanicon16g.gif");
        }
        // Null when no kind matches or the image file cannot be loaded.
        return image; 
    }
}
