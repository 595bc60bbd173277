/*
 * Converts between a stored code and a display form that has a dash in it, printing each
 * conversion to standard output. On display, a dash goes after 6 characters when the value's
 * length matches the format size, and otherwise after 3. On store, the text is split at its first
 * dash and the part after it is left-padded with zeros to 4 characters.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.kernel.IMANException;

public class MyTextFormatter implements InterfaceAttributeDisplayFormatter
{
	// --------------------------------------------------
	public String format2Display(ICSPropertyDescription desc, String attrValue)
	{
		StringBuffer sb = null;
		System.out.print("MyTextFormatter.format2Display( "+attrValue+" )");

		int formatType = desc.getFormat().getSize();
		if( attrValue.length() == formatType + 1)
		{
			System.out.println(" ==> "+attrValue);
			return attrValue; // already formatted
		}
		else if( attrValue.length() == formatType)
		{
			sb = new StringBuffer(attrValue.length());
			// This assumes the format size is at least 6; for example, with size 10, "ABCDEF1234"
			// becomes "ABCDEF-1234".
			sb.append(attrValue.substring(0,6));
			sb.append("-");
			sb.append(attrValue.substring(6));
			
			System.out.println(" ==> "+sb.toString());

			return sb.toString();
		}
		else if( attrValue.length() < 3)
		{
			System.out.println(" ==> "+attrValue);
			return attrValue;
		}

		// Any other length of 3 or more gets the dash after 3 characters; for example, "AB12"
		// becomes "AB1-2".
		String prefix = attrValue.substring(0,3);
		String rest = attrValue.substring(3);
		String formatted = prefix +"-" + rest;

		System.out.println(" ==> "+formatted);

		return formatted;
	}
																				
	// --------------------------------------------------
	public String format2Store(ICSPropertyDescription desc, String attrValue)
	throws IMANException
	{
		System.out.print("MyTextFormatter.format2Store( "+attrValue+" )");

		attrValue = attrValue.trim();
		String stored = attrValue;

		// --------------------------------------------------
		if( attrValue.length() == 0)
		{
			System.out.println(" ==> "+stored);
			return stored;
		}
		else if( attrValue.length() < 2)
		{
			System.out.println(" ==> ERROR: Inavlid Value");
			throw new IMANException("Invalid Value \""+attrValue+"\"");
		}

		// --------------------------------------------------
		String prefix = null;
		String postfix = null;

		// Only the first dash splits the value; without a dash the split is after 2 characters, so
		// "AB123" gives prefix "AB" and postfix "123".
		int index = attrValue.indexOf("-");
		if( index != -1)
		{
			prefix = attrValue.substring(0,index);
			postfix = attrValue.substring(index+1);
		}
		else
		{
			prefix = attrValue.substring(0,2);
			postfix = attrValue.substring(2);
		}

		// --------------------------------------------------
		// add 0's to get to 4 digits
		stored = postfix;
		// A postfix of 4 or more characters is kept as is; for example, "AB-12" is stored as
		// "AB0012".
		int nZeros = 4 - postfix.length();
		if( nZeros > 0)
		{
			for( int i=0; i < nZeros; i++)
			{
				stored = "0".concat(stored);
			}
		}

		// --------------------------------------------------
		stored = prefix.concat(stored);
		System.out.println(" ==> "+stored);
		return stored;
	}
	
} // end of: class MyTextFormatter
