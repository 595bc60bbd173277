/*
 * Supplies the titled radio-button bean's icons to builder tools, mapping each of the four
 * standard BeanInfo icon kinds to its own image file.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class TitledPropertyRadioButtonBeanInfo extends SimpleBeanInfo
{
    public Image getIcon(int icon)
    {
        // Stays null for any other icon kind, so the caller gets no icon.
        Image image=null;
        if(icon==BeanInfo.ICON_COLOR_16x16)
		{
            image=loadImage( "images/"+"titledradiobuttonbeanicon16.gif");
        }
        else if(icon==BeanInfo.ICON_COLOR_32x32)
		{
            image=loadImage( "images/"+"titledradiobuttonbeanicon32.gif");
        }
        else if(icon==BeanInfo.ICON_MONO_32x32)
		{
            image=loadImage( "images/"+"titledradiobuttonbeanicon32g.gif");
        }
        else if(icon==BeanInfo.ICON_MONO_16x16)
		{
            image=loadImage( "images/"+"titledradiobuttonbeanicon16g.gif");
        }
        return image; 
    }
}
