/*
 * Gives bean builders the palette icons for TitledPropertyLOVUIComponent by mapping each of the
 * four standard BeanInfo icon kinds to a GIF resource beside this class.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class TitledPropertyLOVUIComponentBeanInfo extends SimpleBeanInfo
{
	public Image getIcon( int iconType )
	{
		Image image = null;
		// The two mono kinds map to the file names ending in "g"; any other kind leaves image
		// null.
		if ( iconType == BeanInfo.ICON_COLOR_16x16 )
			image = loadImage( "images/titledlovuicompbeanicon16.gif" );
		else if ( iconType == BeanInfo.ICON_COLOR_32x32 )
			image = loadImage( "images/titledlovuicompbeanicon32.gif" );
		else if ( iconType == BeanInfo.ICON_MONO_32x32 )
			image = loadImage( "images/titledlovuicompbeanicon32g.gif" );
		else if ( iconType == BeanInfo.ICON_MONO_16x16 )
			image = loadImage( "images/titledlovuicompbeanicon16g.gif" );
		return image;
	}
}
