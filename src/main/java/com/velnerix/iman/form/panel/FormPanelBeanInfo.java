/*
 * Supplies the design-time icons for the panel bean. getIcon maps the four standard BeanInfo icon
 * kinds, colour and mono at 16 and 32 pixels, to GIFs loaded relative to this class, and returns
 * null for any other kind.
 */
package com.velnerix.iman.form.panel;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class FormPanelBeanInfo
    extends SimpleBeanInfo
{

    public Image getIcon(int iconKind)
    {
        Image img = null;

        if (iconKind == BeanInfo.ICON_COLOR_16x16)
        {
            img = loadImage("beanicon16.gif");
        }
        else if(iconKind == BeanInfo.ICON_COLOR_32x32)
        {
            img = loadImage("beanicon32.gif");
        }
        else if(iconKind == BeanInfo.ICON_MONO_32x32)
        {
            img = loadImage("beanicon32g.gif");
        }
        else if(iconKind == BeanInfo.ICON_MONO_16x16)
        {
            img = loadImage("beanicon16g.gif");
        }
        return img;
    }


}
