package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * Image BeanInfo class.
 */
public class PropertyImageBeanInfo extends SimpleBeanInfo 
{
	
	/**
	* 16 x 16 color icon image name.
	* <li> images/imagebeanicon16.gif
	*/
	static final String IMAGE_NAME1	= "images/imagebeanicon16.gif";		
	
	/**
	* 32 x 32 color icon image name.
	* <li> images/imagebeanicon32.gif
	*/
	static final String IMAGE_NAME2 = "images/imagebeanicon32.gif";
	
	/**
	* 32 x 32 gray icon image name.
	* <li> images/imagebeanicon32g.gif
	*/
	static final String IMAGE_NAME3 = "images/imagebeanicon32g.gif";
	
	/**
	* 16 x 16 gray icon image name.
	* <li> images/imagebeanicon16g.gif
	*/
	static final String IMAGE_NAME4 = "images/imagebeanicon16g.gif";
	 
	 /**
	 * Its implementation checks the iconType argument and 
	 * loads the matching image
	 * if the iconType matches one of predefined constants 
	 * in the BeanInfo interface:
	 * <li>BeanInfo.ICON_COLOR_16x16
	 * <li>BeanInfo.ICON_COLOR_32x32
	 * <li>BeanInfo.ICON_MONO_16x16
	 * <li>BeanInfo.ICON_MONO_32x32
	 * 
	 * @return the image, or null for an unknown iconType
	 */
    public Image getIcon(int iconType) 
	{
		Image img = null;
		if (iconType == BeanInfo.ICON_COLOR_16x16) 
		{
			// img stays null when iconType matches none of the four BeanInfo constants, so callers
			// get null and must handle a missing icon.
			img = this.loadImage(IMAGE_NAME1);
		}
		else 
		if (iconType == BeanInfo.ICON_COLOR_32x32) 
		{
			img = this.loadImage(IMAGE_NAME2);
		}
		else 
		if (iconType == BeanInfo.ICON_MONO_32x32) 
		{
			// The mono constants map to IMAGE_NAME3 for 32x32 and IMAGE_NAME4 for 16x16, so the
			// suffixes do not follow size order.
			img = this.loadImage(IMAGE_NAME3);
		}
      	else 
		if (iconType == BeanInfo.ICON_MONO_16x16) 
		{
			img = this.loadImage(IMAGE_NAME4);
      }
      return img;
	}
} // end of class PropertyImageBeanInfo
