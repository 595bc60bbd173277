package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.preferenceContext_s;
import com.velnerix.iman.kernel.icctstubs.preferenceDefinition_s;
import com.velnerix.iman.kernel.icctstubs.preferenceObject_s;
import com.velnerix.util.log.Debug;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Wrapper class for the preferenceObject_s ICC stubs with
 * added functional methods for creating new objects and
 * searching of a PreferenceObject.
 */
public class PreferenceObject
{
	/**
	 * Bit flags for search(): KEYS=1, VALUES=2, DESCRIPTION=4, CATEGORY=8, SCOPE=16. ALL is 0
	 * rather than a union, and search() treats 0 as "every field it checks".
	 */
	public static int PREFERENCE_SEARCH_ALL = 0;
	public static int PREFERENCE_SEARCH_KEYS = 1;
	public static int PREFERENCE_SEARCH_VALUES = PREFERENCE_SEARCH_KEYS << 1;
	public static int PREFERENCE_SEARCH_DESCRIPTION = PREFERENCE_SEARCH_KEYS << 2;
	public static int PREFERENCE_SEARCH_CATEGORY = PREFERENCE_SEARCH_KEYS << 3;
	public static int PREFERENCE_SEARCH_SCOPE = PREFERENCE_SEARCH_KEYS << 4;

	/**
	 * These are distinct modes, not bits. match() compares with ==, so CASE|WORD (3) only works
	 * because it equals MATCH_CASE_AND_WORD.
	 */
	public static int PREFERENCE_MATCH_CASE = 1;
	public static int PREFERENCE_MATCH_WORD = 2;
	public static int PREFERENCE_MATCH_CASE_AND_WORD = 3;
	public static int PREFERENCE_IGNORE_CASE_AND_WORD = 4;


	private IMANSession session = null;
    private preferenceObject_s preferenceObject = null;
    private preferenceDefinition_s preferenceDefinition = null;
    private preferenceContext_s[] preferenceContexts = null;

    private String preferenceName = null;
    private String preferenceCategory = null;
    private String preferenceDescription = null;

    private String[] contextNames = null;
    /**
     * Stays -1 until loaded from a stub or set by the second constructor.
     */
    private int preferenceScope = -1;
    private int preferenceType = -1;
    private boolean isArray = true;
    private boolean isDisabled = false;
	
    private Hashtable preferenceContextValues = null;
	
    private static final int MATCH_BEGINNING = 1;
    private static final int MATCH_END = 2;
    private static final int MATCH_ANYWHERE = 3;
    
    /**
     * Constructor to create a new PreferenceObject given a 
     * session and a preferenceObject stub.
     * @param session The current IMANSession
     * @param preferenceObject The PreferenceObject stub
     */
    public PreferenceObject(IMANSession session, preferenceObject_s preferenceObject)
    {
        this.session = session;
        this.preferenceObject = preferenceObject;
        // Fills every field from the stub. If loading throws, the fields set before the failure
        // keep their values and the rest keep their defaults.
        loadPreferenceObject();
    }


    /**
     * Constructor to create a new PreferenceObject given a 
     * session and a preferenceObject stub contents
     * @param session The current IMANSession
     * @param name The preference name(key)
     * @param description The preference description
     * @param scope The scope level of this preference(Site, Role, Group,User).
     * @param type The preference type(logical, integer, string, double).
     * @param isArray Flag indicating if the preference has one or more preference values.
     * @param isDisabled Flag to indicate if the preference is disabled.
     * @param context The default context name(Teamcenter), if the preference is accessed but no default values are defined.
     * @param values The context values that correspond to the above context string.
     */
    public PreferenceObject(IMANSession session, 
    						String name, 
    						String description,
    						int scope,
    						int type,
    						boolean isArray,
    						boolean isDisabled,
    						String context,
    						String[] values)

    {
        this.session = session;
        this.preferenceName = name;
        // Locally built preferences always get the "General" category.
        this.preferenceCategory = "General";
        this.preferenceDescription = description;
        this.preferenceScope = scope;
        this.preferenceType = type;
        this.isArray = isArray;
        this.isDisabled = isDisabled;
        // A local preference has exactly one context, so getDefaultValues() returns these values.
        this.contextNames = new String[1]; 
        this.contextNames[0] = context;
        
        preferenceContextValues = new Hashtable(1);
        preferenceContextValues.put(contextNames[0], values);

    }

    /**
     * Extracts the data stored in the preferenceObject stub
     * into local variables.
     */
    private void loadPreferenceObject()
    {
		// Any failure is swallowed and only printed when the "prefsindb" debug switch is on;
		// callers get a partly loaded object.
		try
        {
			preferenceDefinition = preferenceObject.preferenceDefinition;
			
			preferenceName = SequenceHelper.toString(preferenceDefinition.preferenceName,
											session.getServerEncodingName());
			
			preferenceCategory = SequenceHelper.toString(preferenceDefinition.preferenceCategory,
											session.getServerEncodingName());
			
			// Description stays null unless the stub holds a string; match() treats a null text as
			// no match.
			if (preferenceDefinition.preferenceDescription.is_string_value())
	        {
	            preferenceDescription = new String(preferenceDefinition.preferenceDescription.string_value(),
										session.getServerEncodingName());
	        }

			preferenceScope = preferenceDefinition.preferenceScope;
			preferenceType = preferenceDefinition.preferenceType;
			// Must be read before the context loop, which may raise it to true.
			isArray = preferenceDefinition.isArray;
			isDisabled = preferenceDefinition.isDisabled;

			preferenceContexts = preferenceObject.preferenceContexts;
			int numValues = preferenceContexts.length;
			contextNames = new String[numValues];
			
			preferenceContextValues = new Hashtable(numValues);


			for (int i=0; i<numValues; i++)
			{
				contextNames[i] = SequenceHelper.toString(preferenceContexts[i].contextName,
											session.getServerEncodingName());

				String[] values = SequenceHelper.toStringArray(preferenceContexts[i].values,
											session.getServerEncodingName());
				
				
				if (contextNames[i].equals("Teamcenter") && !isArray && 
						values != null && values.length > 1)
				{
					//Several Teamcenter values mean an array, whatever the flag says
					isArray = true;
				}
				
				// Hashtable rejects null keys and values, so a null here throws and ends loading
				// through the catch below.
				preferenceContextValues.put(contextNames[i], values);
			}
					
        }
        catch(Exception e)
        {
        	if (Debug.isOn("prefsindb"))
        	{
				Debug.printStackTrace(e);
			}
        }
    }

	/**
	 * Sets the values for a context given its name.
	 * @param contextName The context name
	 * @param contextValues The new context values
	 */
	public void setContextValues(String contextName, String[] contextValues)
	{
		// Replaces any earlier values for the name. contextNames is not extended, so a new name is
		// stored but never visited by search() or getDefaultValues(). Hashtable throws
		// NullPointerException for a null name or array.
		preferenceContextValues.put(contextName, contextValues);		
	}
	
	/**
	 * Sets the preference description
	 * @param description The new description.
	 */
	public void setPreferenceDescription(String description)
	{
		preferenceDescription = description;
	}


	/**
	 * Returns the IMAN session used to create this object.
	 * @return session The IMAN session.
	 */
	public IMANSession getIMANSession()
	{
		return session;
	}

    /**
     * Returns the name of this preference object.
     * @return The preference name (key) string.
     */
    public String getPreferenceName()
    {
        return preferenceName;
    }

    /**
     * Returns the category name of this preference object.
     * @return The preference category name string.
     */
	public String getPreferenceCategory()
	{
		return preferenceCategory;
	}

    
    /**
     * Returns the description of this preference object.
     * @return The preference description string.
     */
    public String getPreferenceDescription()
    {
        return preferenceDescription;
    }

    /**
     * Returns the scope of this preference object.
     * @return The preference scope.
     */
    public int getPreferenceScope()
    {
        return preferenceScope;
    }
    
    /**
     * Returns the data type of this preference object.
     * @return The preference data type.
     */
    public int getPreferenceType()
    {
        return preferenceType;
    }
    
    /**
     * Returns whether or not this preference contains/can contain multiple values.
     * @return true if the preference contains multiple values.
     */
    public boolean isArray()
    {
        return isArray;
    }

    /**
     * Returns whether or not the preference is enabled or disabled.
     * @return true if the preference is disabled.
     */
    public boolean isDisabled()
    {
        return isDisabled;
    }
    
    /**
     * Returns the array of context names defined for this preference object.
     * @return The preference's context names
     */
    public String[] getContextNames()
    {
        // Returns the internal array, not a copy.
        return contextNames;
    }
    
    /**
     * Returns the context value of this preference object given a context name.
     * @param contextName The name of the context for which the data is desired. (For example: Teamcenter)
     * @return The preference context data.
     */
    public String[] getContextValues(String contextName)
    {

    	String[] values = null;
    	
    	// An unknown context name yields null, not an empty array.
    	if (preferenceContextValues.containsKey(contextName))
		{
        	values = (String[])preferenceContextValues.get(contextName);
		}

        return values;
    }
    

	/**
	 * The toString() method for the PreferenceObject class.
	 * @return the preference name(key)
	 */
	public String toString()
    {
		return preferenceName;
    }
    
    
    /**
     * Method to search the data in this PreferenceObject.
     * @param searchText The text to search for. If the wildcard text is present, then
     * 					 the searchText string will be tokenized using the wildcard and all
     * 					 found tokens must be present in the data of this PreferenceObject.
     * @param wildcardText This is used to tokenize the text to search for. The beginning or the end
     * 					   of the data to search can have this wildcard signifying the start or the end
     * 					   of the matching token. The tokens must be present but not necessarily 
     * 					   in the order specified.
     * @param searchFlags Flags specifying which fields in the PreferenceObject to search.
     * @param caseAndWholeWordSearch Flag specifying if the matching should match case or whole word.
     * @return true if the search was successful.
     */
    public boolean search(String searchText, String wildcardText, int searchFlags, 
    					  int caseAndWholeWordSearch)
    {
        boolean match = false;

		// Fields are tried in the order name, values, description, and the first hit ends the
		// search. CATEGORY and SCOPE bits select nothing here.
		if (searchFlags == PREFERENCE_SEARCH_ALL ||
			(searchFlags & PREFERENCE_SEARCH_KEYS) == PREFERENCE_SEARCH_KEYS )
		{
			match = checkPresence(getPreferenceName(), searchText, wildcardText, caseAndWholeWordSearch);
		}
			
    	if (!match && 
    		(searchFlags == PREFERENCE_SEARCH_ALL ||
    		(searchFlags & PREFERENCE_SEARCH_VALUES) == PREFERENCE_SEARCH_VALUES ))
		{

			String[] contextNames = getContextNames();
			
			for (int i=0; contextNames!=null && i<contextNames.length; i++)
			{
				String[] values = getContextValues(contextNames[i]);
				for (int j=0; values != null && j<values.length; j++)
				{
					match = checkPresence(values[j], searchText, wildcardText, caseAndWholeWordSearch);
					if (match)
					{
						break;
					}
				}
				if (match)
				{
					break;
				}
			}
				
		}

    	if (!match && 
    		(searchFlags == PREFERENCE_SEARCH_ALL ||
    		(searchFlags & PREFERENCE_SEARCH_DESCRIPTION) == PREFERENCE_SEARCH_DESCRIPTION ))
		{
			match = checkPresence(getPreferenceDescription(), searchText, wildcardText, caseAndWholeWordSearch);
		}

        return match;
    }



    /**
     * Utility method used to perform the matching of the target to search for and 
     * the data in this PreferenceObject over which the search is performed.
     * @param text The text to search in.
     * @param findString The text to search for. If the wildcard text is present, then
     * 					 the findString string will be tokenized using the wildcard and all
     * 					 found tokens must be present.
     * @param wildcardText This is used to tokenize the findString text. The beginning or the end
     * 					   of the data to search can have this wildcard signifying the start or the end
     * 					   of the matching token. The tokens must be present but not necessarily 
     * 					   in the order specified.
     * @param caseAndWholeWordSearch Flag specifying if the matching should match case or whole word.
     * @return true if the text matches.
     */
    private boolean checkPresence(String text, String findString, String wildcardText, int caseAndWholeWordSearch)
	{
		boolean match = false;
		
		// The wildcard path applies only when a non-empty wildcard actually occurs in findString.
		// Otherwise the whole findString must be a prefix of text.
		if (wildcardText != null && wildcardText.length() > 0 &&
			findString.indexOf(wildcardText) >= 0)
		{
            boolean endsWithWildcard = findString.endsWith(wildcardText);
            boolean startsWithWildcard = findString.startsWith(wildcardText);
        	// StringTokenizer treats each character of wildcardText as a separate delimiter and
        	// drops empty tokens. For example, "*abc*def" with "*" gives [abc, def], where abc may
        	// appear anywhere and def must end the text. A findString made only of wildcards gives
        	// no tokens and never matches.
        	StringTokenizer st = new StringTokenizer(findString, wildcardText);
        	Vector tokens = new Vector();
        	while (st.hasMoreElements())
        	{
        		tokens.addElement(st.nextToken().trim());
        	}
        	
        	// A single token always takes the i == 0 branch, so its end condition is never
        	// applied. For example, "*abc" finds abc anywhere, not only at the end.
        	for (int i=0; i<tokens.size(); i++)
        	{
        		String token = (String)tokens.elementAt(i);

        		//start
        		if (i == 0)
        		{
        			if (startsWithWildcard)
        			{
        				match = match(text, token, caseAndWholeWordSearch, MATCH_ANYWHERE);
        			}
        			else
        			{
        				match = match(text, token, caseAndWholeWordSearch, MATCH_BEGINNING);
					}
        		}
        		//end
        		else if (i == tokens.size()-1)
        		{
        			if (endsWithWildcard)
        			{
        				match = match(text, token, caseAndWholeWordSearch, MATCH_ANYWHERE);
        			}
        			else
        			{
  						match = match(text, token, caseAndWholeWordSearch, MATCH_END);
        			}
        		}
        		//middle
        		else
        		{
	  				match = match(text, token, caseAndWholeWordSearch, MATCH_ANYWHERE);
				}
				
				// Every token must match. Their relative order in the text is not checked.
				if (!match)
				{
					break;
				}
        	}
				
		}
		else
		{
			match = match(text, findString, caseAndWholeWordSearch, MATCH_BEGINNING);
		}

        return match;
	}
        
    /**
     * Utility method used to perform the matching of the target to search for and 
     * the data in this PreferenceObject over which the search is performed. Matching
     * can be performed as specified by the user.
     * @param text The text to search in.
     * @param findString The text to search for.
     * @param caseAndWholeWordSearch Flag specifying if the matching should match case or whole word.
     * @param matchPosition Where in the text the findString must be found.
     * @return true if the match was a success.
     */
    private boolean match(String text, String findString, int caseAndWholeWordSearch, int matchPosition)
	{

        boolean match = false;
        
        // fields such as the description may be unset
        if (text == null)
        {
        	return match;
        }
        
		// matchPosition only affects this mode. The other modes ignore it.
		if (caseAndWholeWordSearch == PREFERENCE_IGNORE_CASE_AND_WORD)
        {
        	String text2 = text.toLowerCase();
        	String findString2 = findString.toLowerCase();

			switch(matchPosition)
			{
				case MATCH_BEGINNING:
				{
        			match = text2.startsWith(findString2);
					break;
				}
				
				case MATCH_END:
				{
				    match = text2.endsWith(findString2);
			    	break;
				}
				
				case MATCH_ANYWHERE:
				{
					match = text2.indexOf(findString2) >= 0;
					break;
				}
			}
        }
        else if ( caseAndWholeWordSearch == PREFERENCE_MATCH_CASE_AND_WORD)
        {
        	// Requires the whole text to equal findString exactly.
        	match = text.equals(findString);
        }
        else if ( caseAndWholeWordSearch == PREFERENCE_MATCH_CASE)
        {
        	match = false;
        	
        	// Case-sensitive containment anywhere in the text.
        	int beginPos = text.indexOf(findString);
        	if (beginPos >= 0)
        	{
        		int endPos = beginPos+findString.length();
				String word = text.substring(beginPos, endPos);
				match = findString.equals(word);
			}
		}
        else if (caseAndWholeWordSearch == PREFERENCE_MATCH_WORD)
        {
        	// Requires the whole text to equal findString, ignoring case. An unknown mode leaves
        	// match false.
        	match = text.equalsIgnoreCase(findString);
        }

		return match;

	}

	/**
	 * Accessor method to get the default values for this preference(IBA default)
	 * @return Array of default values 1 or more.
	 */
	public String[] getDefaultValues()
	{
		// The first context in stub order supplies the defaults. This is null when there are no
		// contexts.
		String[] contextNames = getContextNames();
			
		String[] values = null;
		
		if (contextNames != null && contextNames.length > 0)
		{
			values = getContextValues(contextNames[0]);
		}

		return values;
	}
	
	/**
	 * Method to translate the Teamcenter preference scope to a String object.
	 * @return String representation of preference scope.
	 */
	public String getScopeString()
	{
		String scopeName = "";

		// Scope codes 1 to 4 map to User, Role, Group and Site. Any other value, including the
		// unloaded -1, gives "".
		switch(preferenceScope)
		{
			case 1:
			{
				scopeName = "User";
				break;
			}

			case 2:
			{
				scopeName = "Role";
				break;
			}

			case 3:
			{
				scopeName = "Group";
				break;
			}

			case 4:
			{
				scopeName = "Site";
				break;
			}
		}

		return scopeName;
	}
	
	/**
	 * Rebuilds from the stub, so changes made through setContextValues or setPreferenceDescription
	 * are not carried into the new object.
	 */
	public PreferenceObject createNewObj()
	{
		return new PreferenceObject(session, preferenceObject);
	}
	
}
