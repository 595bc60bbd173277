package com.velnerix.iman.businessrules.common;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;

/**
 * Class ExtensionRealDisplayStringHelper
 *
 */
public class ExtensionRealDisplayStringHelper implements Comparable
{
	/**
	 * IMANSession Object
	 */

	private IMANSession imanSession = null;

	/**
	 * Display real static variable
	 */

    public static String DISPLAYREAL = "IMAN_display_real_prop_names";

	/**
	 * Whether the real value is displayed instead of the text value.
	 */

    boolean dispRealFlag = true;

	/**
	 * String of theValue.
	 * theValue
	 */

    private String theValue = null;

	/**
	 * Constructor
	 */

    public ExtensionRealDisplayStringHelper(java.lang.String realValue)
    {
        theValue = realValue;
    }

	/**
	 * Constructor
	 * @param session instance of IMANSession.
	 * @param value the real value string.
	 */

	public ExtensionRealDisplayStringHelper(IMANSession session, String value)
	{
		theValue = value;
		if(imanSession != null)
		{
			return;
		}
		imanSession = session;
		try
		{
			String dispRealPrefStr = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, DISPLAYREAL);
			// Only the preference value "1" keeps real names. Any other value shows text-service
			// values instead. If the lookup throws, the default of true stays.
			if(dispRealPrefStr.equals("1"))
			{
			    dispRealFlag = true;
			}
			else
			{
			    dispRealFlag = false;
			}
		}
		catch(IMANException ieg)
		{
			ieg.printStackTrace();
		}
	}

	/**
	 * Constructor
	 * @param tmp_session instance of IMANSession.
	 * @param value IMANComponent of values.
	 *
	 */

	public ExtensionRealDisplayStringHelper(IMANSession tmp_session, IMANComponent[] value)
	{
	}

	/**
	 * Function to get the real value.
	 *
	 * @return java.lang.String
	 */

    java.lang.String getRealValue()
    {
        return theValue;
    }
	/**
	 * Function to display the display real value
	 * based on the preference display real settings.
	 *
	 * @return java.lang.String
	 */

	public String toString()
	{
		String imanText = null;
		//gives String [] for Multi Value String or UserType
		String commaParts[]=theValue.split(",");
		if(commaParts.length>1){
			if(!dispRealFlag)
			{
				imanText = getImanTextArrayComma(commaParts);
			}
			else
			{
				imanText = theValue;
			}
		}
		else
		{
			//for Complex Value Types
			String colonParts[] = theValue.split("::");
			// For example, "x::y" becomes text(x)::text(y) when dispRealFlag is false.
			if(colonParts.length > 1)
			{
				if(!dispRealFlag)
				{
					imanText = getImanTextArrayColon(colonParts);
				}
				else
				{
					imanText = theValue;
				}
			}
			else
			{
				if(!dispRealFlag)
				{
					imanText = getImanText(theValue);
				}
				else
				{
					imanText = theValue;
				}
			}
		}
		return imanText;
	}

	private String getImanTextArrayComma(String [] text)
	{
		String textInImanText = "";
		for(int i =0 ; i<text.length; i++){
			String colonParts[] = text[i].split("::");
			String textVal = getImanTextArrayColon(colonParts);
			if(i>0)
				textInImanText = textInImanText +","+ textVal;
			else
				textInImanText = textInImanText + textVal;
		}
		return textInImanText;
	}
	private String getImanTextArrayColon(String [] text)
	{
		String textInImanText = "";
		for(int i =0 ; i<text.length; i++){
				String textVal = getImanText(text[i]);
				if(i>0)
					textInImanText = textInImanText +"::"+ textVal;
				else
					textInImanText = textVal;

		}
		return textInImanText;
	}

	String getImanText(String name){
		String returnValue = null;
		try{
			// This is only reached when dispRealFlag is false. Only the session constructor can
			// set that, and it sets imanSession first.
			returnValue = imanSession.getTextService().getTextValue(name);
		}
		catch(IMANException ieg)
		{
			ieg.printStackTrace();
			returnValue = name;
		}
		// Returns the real value when the lookup throws.
		return returnValue;
	}

	public ExtensionRealDisplayStringHelper[] getExRDHelperArrayCommas(String valStr)
	{
		String [] realValueArray = valStr.split(",");
		ExtensionRealDisplayStringHelper [] realDisplay = new ExtensionRealDisplayStringHelper[realValueArray.length];
		for(int i=0; i< realDisplay.length;i++)
		{
			// The new helpers use this object's session, so that session must be set.
			realDisplay[i] = new ExtensionRealDisplayStringHelper(imanSession,realValueArray[i]);
		}
		return realDisplay;
	}

	/**
	 * geteRDHelperArray.
	 *
	 * @param session instance of IMANSession.
	 * @param value IMANComponent of values.
	 * @return array of ExtensionRealDisplayStringHelper
	 */

	public static ExtensionRealDisplayStringHelper[] geteRDHelperArray(IMANSession session, IMANComponent[] value)
	{
		// value must be non-null. Each helper reads the DISPLAYREAL preference again.
		String [] valStr = new String[value.length];
		ExtensionRealDisplayStringHelper [] realDisplay = new ExtensionRealDisplayStringHelper[value.length];
		for(int i =0;i<valStr.length;i++)
		{
			valStr[i] = value[i].toString();
		}
		for(int i =0;i<valStr.length;i++)
		{
			realDisplay[i] = new ExtensionRealDisplayStringHelper(session,valStr[i]);
		}
		return realDisplay;
	}

	/**
	 * Function to compare.
	 * @param obj java.lang.Object.
	 * @return int.
	 *
	 */

	public int compareTo(Object other)
	{
		// Ordering is case-insensitive on the displayed string, so it depends on dispRealFlag.
		return toString().toUpperCase().compareTo(other.toString().toUpperCase());
	}
}
