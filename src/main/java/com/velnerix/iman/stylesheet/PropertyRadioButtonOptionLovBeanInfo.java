/*
 * Supplies the icons a bean builder tool shows for the PropertyRadioButtonOptionLov bean, choosing
 * among four images by the kind requested.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * Supplies the icons for the PropertyRadioButtonOptionLov bean.
 */
public class PropertyRadioButtonOptionLovBeanInfo extends SimpleBeanInfo {

  /**
   * Colour and mono kinds at 16 and 32 pixels each map to their own gif, loaded relative to this
   * class; an unlisted kind returns null.
   */
  public Image getIcon(int iconKind) {
    Image iconImage = null;
    if (iconKind == BeanInfo.ICON_COLOR_16x16) {
      iconImage = loadImage("images/radiobuttonoptionlovbeanicon16.gif");
    }
    else if (iconKind == BeanInfo.ICON_COLOR_32x32) {
      iconImage = loadImage("images/radiobuttonoptionlovbeanicon32.gif");
    }
    else if (iconKind == BeanInfo.ICON_MONO_32x32) {
      iconImage = loadImage("images/radiobuttonoptionlovbeanicon32g.gif");
    }
    else if (iconKind == BeanInfo.ICON_MONO_16x16) {
      iconImage = loadImage("images/radiobuttonoptionlovbeanicon16g.gif");
    }
    return iconImage;
  }
}
