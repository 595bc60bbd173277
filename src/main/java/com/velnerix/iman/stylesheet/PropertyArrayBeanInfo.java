/*
 * Supplies JavaBeans icons for the property array bean, choosing a GIF by the requested icon kind.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * Extra class information for virtual Property array.  
 *
 */
public class PropertyArrayBeanInfo extends SimpleBeanInfo
{
	public Image getIcon(int iconType)
	{
		Image im  = null;
		// loadImage resolves each path as a resource relative to this class; an icon kind not
		// listed returns null.
		if (iconType == BeanInfo.ICON_COLOR_16x16)
			im = loadImage("images/arraybeanicon16.gif");
		else if (iconType == BeanInfo.ICON_COLOR_32x32)
			im = loadImage("images/arraybeanicon32.gif");
		else if (iconType == BeanInfo.ICON_MONO_32x32)
			im = loadImage("images/arraybeanicon32g.gif");
		else if (iconType == BeanInfo.ICON_MONO_16x16)
			im = loadImage("images/arraybeanicon16g.gif");
		return (im);
	}
}
