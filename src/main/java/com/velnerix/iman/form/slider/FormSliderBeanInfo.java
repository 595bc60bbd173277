/*
 * Supplies bean icons for FormSlider, choosing one of four image resources by the requested icon
 * kind.
 */
package com.velnerix.iman.form.slider;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for FormSlider.
 */
public class FormSliderBeanInfo extends SimpleBeanInfo
{

	/**
	 * Gets the icon for the FormSlider bean.
	 */
	public Image getIcon(int type)
	{
		// Stays null for any type other than the four BeanInfo constants checked below, so the
		// caller gets no icon.
		Image img = null;
		if (type == BeanInfo.ICON_COLOR_16x16)  img = loadImage("beanicon16.gif");
		else if (type == BeanInfo.ICON_COLOR_32x32) img = loadImage("beanicon32.gif");
		else if (type == BeanInfo.ICON_MONO_32x32)  img = loadImage("beanicon32g.gif");
		else if (type == BeanInfo.ICON_MONO_16x16)  img = loadImage("beanicon16g.gif");
		return img;
	}
}
