/*
 * Supplies builder-tool icons for PropertyLongTextPanel by extending SimpleBeanInfo and overriding
 * only getIcon, so the other bean metadata falls back to the default null descriptors and
 * reflection-based introspection.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PropertyLongTextPanelBeanInfo extends SimpleBeanInfo
/***************************************************************/
{

    public PropertyLongTextPanelBeanInfo() {
    }


    public Image getIcon(int iconKind) {
        Image image = null;

        // Each of the four standard icon kinds maps to its own image path, resolved by loadImage
        // relative to this class; any other kind, or a missing resource, yields null.
        if (iconKind == BeanInfo.ICON_COLOR_16x16) {
            image = loadImage("images/longtextpanelbeanicon16.gif");
        } else if (iconKind == BeanInfo.ICON_COLOR_32x32) {
            image = loadImage("images/longtextpanelbeanicon32.gif");
        } else if (iconKind == BeanInfo.ICON_MONO_32x32) {
            image = loadImage("images/longtextpanelbeanicon32g.gif");
        } else if (iconKind == BeanInfo.ICON_MONO_16x16) {
            image = loadImage("images/longtextpanelbeanicon16g.gif");
        } // if

        return image;
    } // getIcon

} // PropertyLongTextPanelBeanInfo
