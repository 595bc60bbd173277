/*
 * Supplies builder-tool icons for the titled logical panel bean by mapping each of the four
 * BeanInfo icon kinds to an image resource.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class TitledPropertyLogicalPanelBeanInfo extends SimpleBeanInfo {

  public java.awt.Image getIcon(int iconKind) {
    java.awt.Image image= null;
    // Any other icon kind leaves image null; loadImage also returns null when the resource, looked
    // up relative to this class, cannot be loaded.
    if ( iconKind == BeanInfo.ICON_COLOR_16x16 ) {
      image= loadImage("images/titledlogicalpanelbeanicon16.gif");
		} else if ( iconKind == BeanInfo.ICON_COLOR_32x32 ) {
      image= loadImage("images/titledlogicalpanelbeanicon32.gif");
		} else if ( iconKind == BeanInfo.ICON_MONO_32x32 ) {
      image= loadImage("images/titledlogicalpanelbeanicon32g.gif");
		} else if ( iconKind == BeanInfo.ICON_MONO_16x16 ) {
      image= loadImage("images/titledlogicalpanelbeanicon16g.gif");
    }
    return image;
	}

} // end of class TitledPropertyLogicalPanelBeanInfo
