/*
 * Implements the terminal's Pref command, which reads and writes preferences through the session's
 * preference service. The terminal passes arguments in through setArguments and then calls
 * executeOperation. That method fetches the service, splits the arguments into a keyword, a name
 * and values, and hands them to one perform method. Each perform method returns a string, which
 * executeOperation prints. The two set methods that reach the service re-read the preference, so
 * the printed text shows what was stored. Every service call here uses the IMAN_preference_all
 * scope.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;

public class PreferencesOperation extends AbstractTerminalOperation
{
	/**
	 * Source of the session and the target of all printed output.
	 */
	private IMANTerminal terminal = null;
	private IMANSession session = null;
	private String[] args = null;		
	/**
	 * Assigned at the start of each executeOperation call, so the perform methods that use it need
	 * executeOperation to have run first.
	 */
	private IMANPreferenceService preferenceService = null;
	/**
	 * Shared by getDescription, getSyntax and the usage message that executeOperation prints for
	 * bad input.
	 */
	private String syntaxStr =
		" get[String|Int|Double] preferenceName | get[String|Int|Double]Array preferenceName | get[String|Int|Double]ArrayArray prefName_1..PrefName_N | set[String|Int|Double] preferenceName preferenceValue | set[String|Int|Double]Array [preferenceName] value_1..value_N";
	
	public PreferencesOperation(IMANTerminal t)
    {
		terminal = t;
		session = terminal.getSession();		
    }

	//////////////////////////////////////////////////////////////////////////////	
	// PreferencesOperation implementation
	//////////////////////////////////////////////////////////////////////////////
    public void setArguments(String[] a) { args = a;}
    public String getName() { return "Pref";}
    public String getDescription() 
    {
        return "Performs Preference capabilities:" +  syntaxStr;
    }
    public String getSyntax()
    {
		return syntaxStr;
    }
    public void executeOperation() throws Exception
    {
		String resultStr = null;
		session.setStatus("Processing " + getName() + "... Operation.");
		preferenceService = session.getPreferenceService();
		// A keyword and a name are both required. For example, "getString" alone has length 1 and
		// prints the syntax instead of reaching the service.
		if (args == null || args.length < 2)
		{
			resultStr = getName() + " syntax:" + getSyntax();
		}
		else
		{
			// The keyword is lowercased so that the endsWith test below matches whatever case the
			// user typed. The equalsIgnoreCase checks would match without it.
			String operation = args[0].toLowerCase();	
			String prefName = null;		
			String[] prefNames = null;
			// Starts as a one-element array holding null, so prefValues[0] can be read when no
			// values were given. In that case setString stores null, and setInt or setDouble fail
			// in Short.parseShort or Float.parseFloat.
			String[] prefValues = {null};
			int numValues = (args.length - 2);			
			// For the ArrayArray forms, every argument after the keyword is a name. For example,
			// "getStringArrayArray a b c" gives prefNames = {a, b, c}, and prefName stays null.
			if ( operation.endsWith("arrayarray") )
			{
				prefNames = new String[args.length - 1];
				for (int i = 0; i < args.length - 1; i++ )
					prefNames[i] = args[i+1];
			}
			else
			{
				prefName = args[1];
				// Values start at index 2. For example, "setStringArray colors red blue" gives
				// numValues = 2 and prefValues = {red, blue}.
				if (numValues > 0)
				{
					prefValues = new String[numValues];
					for (int i = 0; i < numValues; i++ )
						prefValues[i] = args[i+2];
				}
			}
			// Dispatch ignores case. setInt parses its value as a short and setDouble as a float,
			// so a value such as "70000" or "abc" throws NumberFormatException out of
			// executeOperation. A keyword that matches no branch gets the syntax text.
			if ( operation.equalsIgnoreCase("getString") )
				resultStr = performGetString(prefName);
			else if ( operation.equalsIgnoreCase("getInt") )
				resultStr = performGetInt(prefName);
			else if ( operation.equalsIgnoreCase("getDouble") )
				resultStr = performGetDouble(prefName);
			else if ( operation.equalsIgnoreCase("setString") )
				resultStr = performSetString(prefName, prefValues[0]);
			else if ( operation.equalsIgnoreCase("setInt") )
				resultStr = performSetInt(prefName, Short.parseShort(prefValues[0]));
			else if ( operation.equalsIgnoreCase("setDouble") )
				resultStr = performSetDouble(prefName, Float.parseFloat(prefValues[0]));
			else if ( operation.equalsIgnoreCase("getStringArray") )
				resultStr = performGetStringArray(prefName);
			else if ( operation.equalsIgnoreCase("getIntArray") )
				resultStr = performGetIntArray(prefName);
			else if ( operation.equalsIgnoreCase("getDoubleArray") )
				resultStr = performGetDoubleArray(prefName);
			else if ( operation.equalsIgnoreCase("setStringArray") )
				resultStr = performSetStringArray(prefName, prefValues);
			else if ( operation.equalsIgnoreCase("setIntArray") )
			{
				// Each value is parsed as a short before the call, so one bad value such as "x"
				// aborts the whole command with NumberFormatException.
				short[] shortValues = new short[prefValues.length];
				for (int i = 0; i < prefValues.length; i++ )
					shortValues[i] = Short.parseShort(prefValues[i]);
				resultStr = performSetIntArray(prefName, shortValues);
			}
			else if ( operation.equalsIgnoreCase("setDoubleArray") )
			{
				// Each value goes through Float.parseFloat, so one unparseable value aborts the
				// whole command with NumberFormatException.
				float[] floatValues = new float[prefValues.length];
				for (int i = 0; i < prefValues.length; i++ )
					floatValues[i] = Float.parseFloat(prefValues[i]);
				resultStr = performSetDoubleArray(prefName, floatValues);
			}
			else if ( operation.equalsIgnoreCase("getStringArrayArray") )
				resultStr = performGetStringArrayArray(prefNames);
			else if ( operation.equalsIgnoreCase("getIntArrayArray") )
				resultStr = performGetIntArrayArray(prefNames);
			else if ( operation.equalsIgnoreCase("getDoubleArrayArray") )
				resultStr = performGetDoubleArrayArray(prefNames);
			else
				resultStr = getName() + " syntax:" + getSyntax();
		}				
		// Prints whichever string the chosen branch produced, including the usage text.
		terminal.println( resultStr );
		session.setStatus("Finished Processing " + getName() + " Operation.");			
    }
	//////////////////////////////////////////////////////////////////////////////	
	// PreferencesOperation GetPreference methods
	//////////////////////////////////////////////////////////////////////////////
	public String performGetString(String prefName)
	{
		// Returns an error message when the service throws. The exception is dumped as well.
		String resultStr = null;
		String stringValue = null;
		try 
		{
			stringValue = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, prefName);	
			// Output for name "color" holding "red" is: Preference [color]  =  [red].
			resultStr = "Preference [" + prefName + "]  =  [" + stringValue  + "]";
		}
		catch (IMANException ie) { ie.dump(); resultStr = "Error reading preference [" + prefName + "]: " + ie.getMessage();}
		return resultStr;
	}	
	public String performGetInt(String prefName)
	{
		String resultStr = null;
		resultStr = "Not Implemented";
		return resultStr;
	}			
	public String performGetDouble(String prefName)
	{
		String resultStr = null;
		resultStr = "Not Implemented";
		return resultStr;
	}	
	public String performGetStringArray(String prefName)
	{
		// Output is one value per line between brackets. If the service throws, an error message
		// is returned instead.
		StringBuffer resultBuf = new StringBuffer();		
		String[] stringArray = null;
		try 
		{
			resultBuf.append("Preference [");
			resultBuf.append(prefName);
			resultBuf.append("]  =  [\n");
			// The header is written into the buffer before this call. On an exception the catch
			// returns a fresh error string and the partial buffer is dropped.
			stringArray = preferenceService.getStringArray(IMANPreferenceService.IMAN_preference_all, prefName);	
			for (int i = 0; i < stringArray.length; i++)
			{
				resultBuf.append(stringArray[i]);
				resultBuf.append("\n");
			}			
			resultBuf.append("]");				
		}
		catch (IMANException ie) { ie.dump(); return "Error reading preference [" + prefName + "]: " + ie.getMessage();}
		return resultBuf.toString();
	}
	public String performGetIntArray(String prefName)
	{	
		String resultStr = null;
		resultStr = "Not Implemented";		
		return resultStr;
	}
	public String performGetDoubleArray(String prefName)
	{
		String resultStr = null;
		resultStr = "Not Implemented";
		return resultStr;
	}
	public String performGetStringArrayArray(String[] prefNames)
	{		
		String resultStr = null;
		resultStr = "Not Implemented";
		return resultStr;
	}
	public String performGetIntArrayArray(String[] prefNames)
	{		
		String resultStr = null;
		resultStr = "Not Implemented";
		return resultStr;
	}
	public String performGetDoubleArrayArray(String[] prefNames)
	{		
		String resultStr = null;
		resultStr = "Not Implemented";
		return resultStr;
	}
	//////////////////////////////////////////////////////////////////////////////	
	// PreferencesOperation SetPreference methods
	//////////////////////////////////////////////////////////////////////////////
	public String performSetString(String prefName, String prefValue)
	{
		String resultStr = null;
		try 
		{		
			preferenceService.setString(IMANPreferenceService.IMAN_preference_all, prefName, prefValue);	
			// performGetString catches its own IMANException, so this catch only sees failures of
			// setString. In that case resultStr stays null.
			resultStr = performGetString(prefName);
		}
		catch (IMANException ie) { ie.dump();}
		return resultStr;
	}
	public String performSetInt(String prefName, short prefValue)
	{
		String resultStr = null;
		resultStr = "Not Implemented";
		return resultStr;
	}
	public String performSetDouble(String prefName, float prefValue)
	{
		return null;
	}
	public String performSetStringArray(String prefName, String[] prefValues)
	{
		String resultStr = null;	
		try 
		{		
			preferenceService.setStringArray(IMANPreferenceService.IMAN_preference_all, prefName, prefValues) ;
			// The stored array is read back through performGetStringArray, which handles its own
			// read errors. Only a failing setStringArray reaches this catch and leaves the result
			// null.
			resultStr = performGetStringArray(prefName);
		}
		catch (IMANException ie) { ie.dump();}
		return resultStr;
	}
	public String performSetIntArray(String prefName, short[] prefValues)
	{
		String resultStr = null;
		resultStr = "Not Implemented";
		return resultStr;
	}
	public String performSetDoubleArray(String prefName, float[] prefValues)
	{
		String resultStr = null;
		resultStr = "Not Implemented";
		return resultStr;
	}
}
