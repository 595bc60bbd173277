package com.velnerix.iman.kernel;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
*  Utility class that manages date attributes.
*/
public class IMANDateEncoder
{
	public static String getDateString(Date d)
	{
		if (d == null)
		{
			// A null date encodes to this fixed string, never to null.
			return "0:1:0:0:0:0";
		}
		// Hour, minute and second are unpadded: 9 hours 5 minutes gives ":9:5".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd:H:m:s");
		return formatter.format(d);
	}

	public static Date getDate(String datearg)
	{
		Date retval = null;
		if (datearg != null && datearg.length() > 0 && !datearg.equals(getDateString(null)))
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd:H:m:s");
			// Returns null when the text does not match; null or empty input, or the null date's
			// string, also gives null.
			retval = formatter.parse(datearg, new ParsePosition(0));
		}
		return retval;
	}
}
