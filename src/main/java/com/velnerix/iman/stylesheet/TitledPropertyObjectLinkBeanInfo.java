/*
 * Gives builder tools icons for the titled object-link bean by mapping each of the four BeanInfo
 * icon kinds to an image resource.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class TitledPropertyObjectLinkBeanInfo extends SimpleBeanInfo {

  public java.awt.Image getIcon(int iconKind) {
    java.awt.Image image= null;
    // Any other kind returns null, as does loadImage when the resource cannot be loaded relative
    // to this class.
    if ( iconKind == BeanInfo.ICON_COLOR_16x16 ) {
      image= loadImage("images/titledobjectlinkbeanicon16.gif");
		} else if ( iconKind == BeanInfo.ICON_COLOR_32x32 ) {
      image= loadImage("images/titledobjectlinkbeanicon32.gif");
		} else if ( iconKind == BeanInfo.ICON_MONO_32x32 ) {
      image= loadImage("images/titledobjectlinkbeanicon32g.gif");
		} else if ( iconKind == BeanInfo.ICON_MONO_16x16 ) {
      image= loadImage("images/titledobjectlinkbeanicon16g.gif");
    }
    return image;
	}

} // end of class TitledPropertyObjectLinkBeanInfo
