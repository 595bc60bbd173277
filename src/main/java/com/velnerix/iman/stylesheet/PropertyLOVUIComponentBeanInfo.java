/*
 * Supplies the icons that bean tools show for PropertyLOVUIComponent. getIcon maps each of the
 * four BeanInfo icon kinds to a GIF loaded relative to this class and returns null for any other
 * kind.
 */
package com.velnerix.iman.stylesheet;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class PropertyLOVUIComponentBeanInfo extends SimpleBeanInfo 
{

	/**
	 * Constructor.
	 */
	public PropertyLOVUIComponentBeanInfo()
	{
		super();
	} // ctor
	
    public Image getIcon(int type)
	{
	    // Stays null for unknown kinds, and loadImage also gives null when the resource is
	    // missing.
	    Image img = null;
	    if ( type == BeanInfo.ICON_COLOR_16x16 ) {
	        img = loadImage( "images/lovuicompbeanicon16.gif" );
	    }
	    else if ( type == BeanInfo.ICON_COLOR_32x32 ) {
	        img = loadImage( "images/lovuicompbeanicon32.gif" );
	    }
        else if ( type == BeanInfo.ICON_MONO_32x32 ) {
	        img = loadImage( "images/lovuicompbeanicon32g.gif" );
	    }
	    else if ( type == BeanInfo.ICON_MONO_16x16 ) {
	        img = loadImage( "images/lovuicompbeanicon16g.gif" );
	    }
	    return( img );
	} // getIcon	

} // PropertyLOVUIComponentBeanInfo
