/*
 * Formats number strings for display by turning leading zeros into spaces, so the digit count
 * stays the same; stored values pass through unchanged.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSPropertyDescription;

public class MyFloatFormatter implements InterfaceAttributeDisplayFormatter
{
	// --------------------------------------------------
	public String format2Display(ICSPropertyDescription desc, String attrValue)
	{
		StringBuffer buf = new StringBuffer(attrValue.length());
		boolean leadingZeros = false;
		for( int i=0; i < attrValue.length(); i++)
		{
			// A zero becomes a space unless it is the last character or comes before "."; for
			// example, "0012.5" becomes "  12.5", "000" becomes "  0" and "0.5" stays as it is.
			// After the first kept character, the rest is copied as is.
			if( leadingZeros == false)
				if( attrValue.substring(i,i+1).equals("0") && i+1 < attrValue.length() && !attrValue.substring(i+1,i+2).equals("."))
					buf.append(' ');
				else
				{
					leadingZeros = true;
					buf.append(attrValue.substring(i,i+1));
				}
			else
				buf.append(attrValue.substring(i,i+1));
		}
		return buf.toString();
	}
																				
	// --------------------------------------------------
	public String format2Store(ICSPropertyDescription desc, String attrValue)
	{
		return attrValue;
	}
	
} // end of: class MyFloatFormatter
