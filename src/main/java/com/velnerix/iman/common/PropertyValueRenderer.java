/*
 * Looks up an icon for a property value in a shared registry, trying a key for the exact value
 * first and then a generic key for the property.
 */
package com.velnerix.iman.common;

import com.velnerix.util.Registry;

import javax.swing.ImageIcon;

public class PropertyValueRenderer
{
    /**
     * Registry shared by every lookup, loaded once when the class is initialised.
     */
    static public Registry r = Registry.getRegistry("com.velnerix.iman.common.common");
    
	static public ImageIcon getIcon(String propName, String propValue)
	{
	    if (propName == null || propValue == null )
    		return null;
	    
	    ImageIcon imageIcon = null;
	    
	    // For both status-list property names the value is cut to the last entry of the list
	    // before the lookup.
	    if ( propName.equals("release_status_list") ||
	         propName.equals("release_statuses") )	             
	    {
	        imageIcon = getReleaseStatusIcon(propName, propValue);
	    }
	    else 
	    {
	        // Icon for this exact value, else the generic one for the property
	        imageIcon = r.getImageIcon(propName + "." + propValue.trim() + ".ICON");
	        
	        if ( imageIcon == null )
	            imageIcon = r.getImageIcon(propName + ".AnyValue.ICON");
	    }
        
        return imageIcon;
	}

	/**
	 * Uses the last entry of a comma separated status list.
	 */
	static private ImageIcon getReleaseStatusIcon(String propName, String propValue)
	{
		// A blank value gives no icon at all, not even the generic one.
		if ( propValue == null || propValue.trim().length() <= 0 )
    		return null;

		ImageIcon imageIcon = null;
		// For example, "A, B" gives "B", so the key tried is propName + ".B.ICON"; a value without
		// a comma is used whole.
		int index = propValue.lastIndexOf(',');
        if ( index >= 0 )
        {
            propValue = propValue.substring(index + 1).trim();
        }

        imageIcon = r.getImageIcon(propName + "." + propValue.trim() + ".ICON");
        if ( imageIcon == null )
            imageIcon = r.getImageIcon(propName + ".AnyValue.ICON");
		
		return imageIcon;
	}

}
