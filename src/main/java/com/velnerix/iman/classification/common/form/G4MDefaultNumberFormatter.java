/*
 * Prepares numeric property strings for display by turning leading zeros into blanks while keeping
 * the string's length. The stored value is passed through unchanged.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSPropertyDescription;

class G4MDefaultNumberFormatter implements InterfaceAttributeDisplayFormatter 
{
		
	public String format2Display( ICSPropertyDescription desc, String value ) 
	{
		StringBuffer buffer = new StringBuffer( value.length() );

		boolean numberStarted = false;
		// A zero is blanked only while no other character has been seen, a character follows it,
		// and that character is not a dot. So "007" becomes "  7", "000" becomes "  0", "0.5"
		// stays as it is, and "-05" is unchanged because the '-' starts the number.
		for ( int i = 0; i < value.length(); i++ )
		{
			// create leading blanks instead of leading 0
			if ( ! numberStarted && value.substring( i, i + 1 ).equals( "0" ) 
					&& i + 1 < value.length()
					&& ! value.substring( i+1, i+2 ).equals( "." ) )
			{
				buffer.append( ' ' );
			}
			else
			{
				numberStarted = true;
				buffer.append( value.substring( i, i + 1 ) );
			}
		}

		return buffer.toString();
	}

	public String format2Store( ICSPropertyDescription desc, String value ) 
	{
		return value;
	}

}
