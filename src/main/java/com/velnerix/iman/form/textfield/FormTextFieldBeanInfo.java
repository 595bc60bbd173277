package com.velnerix.iman.form.textfield;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 *  BeanInfo class of the FormTextField custom bean.
 *
 */
public class FormTextFieldBeanInfo extends SimpleBeanInfo {
  /**
   *  Gets the icon attribute of the FormTextFieldBeanInfo object
   *
   *@param  iconKind
   *@return               The icon attribute
   */
  public Image getIcon(int iconKind) {
    Image img = null;

    // loadImage resolves these GIF names relative to this class. Any other iconKind returns null,
    // meaning no icon is offered.
    if (iconKind == BeanInfo.ICON_COLOR_16x16) {
      img = loadImage("beanicon16.gif");
    } else if (iconKind == BeanInfo.ICON_COLOR_32x32) {
      img = loadImage("beanicon32.gif");
    } else if (iconKind == BeanInfo.ICON_MONO_32x32) {
      img = loadImage("beanicon32g.gif");
    } else if (iconKind == BeanInfo.ICON_MONO_16x16) {
      img = loadImage("beanicon16g.gif");
    }
    return img;
  }
}
