/*
 * Gives builder tools the icons of the titled radio-button option list bean, choosing one of four
 * image files by the requested icon kind.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class TitledPropertyRadioButtonOptionLovBeanInfo extends SimpleBeanInfo
{
    public Image getIcon(int icon)
    {
        Image image=null;
        // loadImage resolves the path relative to this class's package, so the images folder must
        // sit beside this class.
        if(icon==BeanInfo.ICON_COLOR_16x16)
		{
            image=loadImage( "images/"+"titledradiobuttonoptionlovbeanicon16.gif");
        }
        else if(icon==BeanInfo.ICON_COLOR_32x32)
		{
            image=loadImage( "images/"+"titledradiobuttonoptionlovbeanicon32.gif");
        }
        else if(icon==BeanInfo.ICON_MONO_32x32)
		{
            image=loadImage( "images/"+"titledradiobuttonoptionlovbeanicon32g.gif");
        }
        else if(icon==BeanInfo.ICON_MONO_16x16)
		{
            image=loadImage( "images/"+"titledradiobuttonoptionlovbeanicon16g.gif");
        }
        return image; 
    }
}
