/*
 * Gives bean builder tools a color or monochrome icon for TitledPropertyArray at 16 or 32 pixels.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class TitledPropertyArrayBeanInfo extends SimpleBeanInfo
{
    /**
     * loadImage reads the path as a resource relative to this class; any other icon kind returns
     * null.
     */
    public Image getIcon(int iconKind)
    {
        Image img = null;
        if ( iconKind == BeanInfo.ICON_COLOR_16x16 )
        {
            img = loadImage("images/titledarraybeanicon16.gif");
        }
        else if ( iconKind == BeanInfo.ICON_COLOR_32x32 )
        {
            img = loadImage("images/titledarraybeanicon32.gif");
        }
        else if ( iconKind == BeanInfo.ICON_MONO_32x32 )
        {
            img = loadImage("images/titledarraybeanicon32g.gif");
        }
        else if ( iconKind == BeanInfo.ICON_MONO_16x16 )
        {
            img = loadImage("images/titledarraybeanicon16g.gif");
        }
        return img;
    }
}
