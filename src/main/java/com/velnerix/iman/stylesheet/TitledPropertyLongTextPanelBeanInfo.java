/*
 * Maps each of the four BeanInfo icon kinds to an image resource, giving builder tools icons for
 * the titled long-text panel bean.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class TitledPropertyLongTextPanelBeanInfo extends SimpleBeanInfo {

  public java.awt.Image getIcon(int iconKind) {
    java.awt.Image image= null;
    // An unmatched kind returns null, and loadImage returns null too when the image resource
    // cannot be loaded relative to this class.
    if ( iconKind == BeanInfo.ICON_COLOR_16x16 ) {
      image= loadImage("images/titledlongtextpanelbeanicon16.gif");
		} else if ( iconKind == BeanInfo.ICON_COLOR_32x32 ) {
      image= loadImage("images/titledlongtextpanelbeanicon32.gif");
		} else if ( iconKind == BeanInfo.ICON_MONO_32x32 ) {
      image= loadImage("images/titledlongtextpanelbeanicon32g.gif");
		} else if ( iconKind == BeanInfo.ICON_MONO_16x16 ) {
      image= loadImage("images/titledlongtextpanelbeanicon16g.gif");
    }
    return image;
	}

} // end of com.velnerix.iman.stylesheet.TitledPropertyLongTextPanelBeanInfo
