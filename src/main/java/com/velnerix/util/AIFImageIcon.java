package com.velnerix.util;

import java.net.URL;

import javax.swing.ImageIcon;

public class AIFImageIcon extends ImageIcon {

  /**
   * Returns an ImageIcon, or null if the imagePathname was invalid.
   * Warning: A copy of the ImageIcon is retuned.!
   *
   * @param imagePathname   String
   * @return ImageIcon
   */
  public static ImageIcon getImageIcon(Object object, String imagePathname) {
    ImageIcon icon = null;
    if (object != null && imagePathname != null) {
      URL url = null;
      // Walks up the superclass chain until a class resolves the resource or the chain ends.
      // Subclasses are tried first, so a subclass image shadows one at the same path in an
      // ancestor.
      Class className = object.getClass();
      Class classType = className;
      while (classType != null) {
        url = className.getResource(imagePathname);
        if (url != null) {
          break;
        } else if (url == null) {
          className = classType;
          classType = className.getSuperclass();
        }
      }

      if (url != null) {
        icon = new ImageIcon(url);
      }
      return icon;
    } else {
      return null;
    }
  }


  /**
   * Returns an ImageIcon, or null if the imagePathname was invalid.
   * Warning: A copy of the ImageIcon is retuned.!
   *
   * @param imagePathname   String
   * @return ImageIcon
   */
  public static ImageIcon getImageIcon(String className, String imagePathname) {
    ImageIcon icon = null;
    URL url = null;
    if (className != null && imagePathname != null) {
      try {
        // The path resolves relative to that class's package unless it starts with "/". An unknown
        // class name is printed and yields null.
        url = Class.forName(className).getResource(imagePathname);
      } catch (ClassNotFoundException e) {
        System.out.println(e);
      }

      if (url != null) {
        icon = new ImageIcon(url);
      }
      return icon;
    } else {
      return null;
    }
  }
}
