/*
 * Gives builder tools the checkbox's icon, choosing among four image resources by colour or
 * monochrome and 16 or 32 pixel size.
 */
package com.velnerix.iman.form.checkbox;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class FormCheckboxBeanInfo extends SimpleBeanInfo {

	public Image getIcon(int type) {
            Image i = null;
            if (type == BeanInfo.ICON_COLOR_16x16) {
              // loadImage finds the name beside this class, so each package has its own files.
              i = loadImage("beanicon16.gif");
            } else if (type == BeanInfo.ICON_COLOR_32x32) {
              i = loadImage("beanicon32.gif");
            } else if (type == BeanInfo.ICON_MONO_32x32) {
              i = loadImage("beanicon32g.gif");
            } else if (type == BeanInfo.ICON_MONO_16x16) {
              i = loadImage("beanicon16g.gif");
            }

            return i;
          }
}
