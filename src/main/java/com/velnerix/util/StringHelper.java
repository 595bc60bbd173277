package com.velnerix.util;

//utility methods for replacing strings

public class StringHelper 
{
	/******************************************
	 * Method - swap(String string,
	 *													 String object,
	 *													 String value)
	 *
	 * this method is used to swap one string for another.
	 ******************************************/
	
	public static String swap (String string,
																
																String object,
																
																String value) 
	{
		// Returns value only when string equals object as a whole string, or when both are null.
		// Otherwise string is returned unchanged. No substring replacement is done.
		String tempString = string;
		
		if (object == null) 
		{
			// Is the string null?
			if (string == null) 
			{
				// Replace the null string with value
				tempString = value;
			}
		} 
		else 
		{
			if (string != null) 
			{
				if (string.equals(object)) {
					tempString = value;
				}
			}
		}
		return tempString;
	}		
	/******************************************
	 * Method - swap(String[] strings,
	 *													 String object,
	 *													 String value)
	 *
	 * this method is used to swap one string for another in an 
	 * array of strings, in place.
	 ******************************************/
	
	public static String[] swap (String[] strings,
																
																String object,
																
																String value) 
	{
		// Changes the passed array itself and returns that same array. A null array gives null;
		// null elements are replaced only when object is null.
		String[] tempStrings = strings;
		
		if (tempStrings == null) 
		{
			return null;
		} 
		else 
		{
			// Step over all of the arrays elements
			for (int i = 0; i < tempStrings.length; i++) 
			{
				tempStrings[i] = swap(tempStrings[i], object, value);
			}
		}
		return tempStrings;
	}
	
	
}
