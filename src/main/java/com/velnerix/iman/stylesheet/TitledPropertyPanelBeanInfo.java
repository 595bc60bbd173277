/*
 * Maps each of the four BeanInfo icon kinds to an image resource, giving builder tools icons for
 * the titled panel bean.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class TitledPropertyPanelBeanInfo extends SimpleBeanInfo {

  public java.awt.Image getIcon(int iconKind) {
    java.awt.Image image= null;
    // Unmatched kinds return null, and loadImage returns null when the image cannot be loaded.
    if ( iconKind == BeanInfo.ICON_COLOR_16x16 ) {
      image= loadImage("images/titledpanelbeanicon16.gif");
		} else if ( iconKind == BeanInfo.ICON_COLOR_32x32 ) {
      image= loadImage("images/titledpanelbeanicon32.gif");
		} else if ( iconKind == BeanInfo.ICON_MONO_32x32 ) {
      image= loadImage("images/titledpanelbeanicon32g.gif");
		} else if ( iconKind == BeanInfo.ICON_MONO_16x16 ) {
      image= loadImage("images/titledpanelbeanicon16g.gif");
    }
    return image;
	}

} // end of class TitledPropertyPanelBeanInfo
