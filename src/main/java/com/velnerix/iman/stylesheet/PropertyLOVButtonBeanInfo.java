/*
 * Supplies bean tool icons for the list of values popup button, choosing a colour or greyscale
 * image at 16 or 32 pixels from the requested icon kind.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PropertyLOVButtonBeanInfo extends SimpleBeanInfo {

public PropertyLOVButtonBeanInfo() {
}
public Image getIcon(int iconType )  {
  Image img = null;
  if ( iconType == BeanInfo.ICON_COLOR_16x16) {
    img = loadImage("images/lovbuttonbeanicon16.gif");
  }
  else if ( iconType == BeanInfo.ICON_COLOR_32x32) {
	img = loadImage("images/lovbuttonbeanicon32.gif");
  }
  else if ( iconType == BeanInfo.ICON_MONO_32x32) {
	img = loadImage("images/lovbuttonbeanicon32g.gif");
  }
  else if ( iconType == BeanInfo.ICON_MONO_16x16) {
	img = loadImage("images/lovbuttonbeanicon16g.gif");
  }
  // An unrecognised icon kind leaves img null, meaning no icon is available.
  return img;
 }
}
