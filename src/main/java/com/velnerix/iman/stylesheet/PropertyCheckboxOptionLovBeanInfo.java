package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * This class specifies additional information for
 * the associated bean.
 */
public class PropertyCheckboxOptionLovBeanInfo extends SimpleBeanInfo {
  /**
   * Returns icon image representation of this component.
   * size could be: 16x16 or 32x32 (color or no color).
   * @param   iconKind    Specifies the kind of the icon.
   *
   * @return Returns icon image representation of this component (depending on the iconKind).
   */
  public Image getIcon(int iconKind) {
    Image img = null;
    // Each of the four standard BeanInfo icon kinds maps to its own image file, loaded relative to
    // this class; any other kind returns null.
    if(iconKind == BeanInfo.ICON_COLOR_16x16) {
      img = loadImage("images/checkboxoptionlovbeanicon16.gif");
    } else if(iconKind == BeanInfo.ICON_COLOR_32x32) {
      img = loadImage("images/checkboxoptionlovbeanicon32.gif");
    } else if(iconKind == BeanInfo.ICON_MONO_32x32) {
      img = loadImage("images/checkboxoptionlovbeanicon32g.gif");
    } else if(iconKind == BeanInfo.ICON_MONO_16x16) {
      img = loadImage("images/checkboxoptionlovbeanicon16g.gif");
    }
    return img;
  }
}
