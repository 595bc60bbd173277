package com.velnerix.iman.kernel;

import java.util.Vector;

/**
 * The PropRuleInfo class is used
 * to store Object Property Rule Information
 */



public class PropRuleInfo
{
    private String typeName = null;
    private String propertyName = null;
    private String complexProperty = null;
    private String[] initialValue = null;
    private int isModifiable = 0;
    private boolean isEnabled = false;
    private boolean isRequired = false;
    private boolean isVisible = false;

    /**
     * PropRuleInfo constructor
     */

    public PropRuleInfo(String typeName, String propertyName, String complexProperty, String[] initialValue,
			int isModifiable, boolean isRequired, boolean isVisible, boolean isEnabled)
    {
        this.typeName = typeName;
        this.propertyName = propertyName;
        this.complexProperty = complexProperty;
        this.initialValue = initialValue;
        this.isModifiable = isModifiable;
        this.isRequired = isRequired;
        this.isVisible = isVisible;
        this.isEnabled = isEnabled;

    }

    /**
     * @return the property name for the rule
     */
	public String getPropertyName() {
		return propertyName;
	}

	public void setProperty(String value)
	{
	    propertyName = value;
	}
	
	public void setTypeName(String value)
	{
	    typeName = value;
	}
	/**
     * @return the object type name for the rule
     */
	public String getTypeName() {
		return typeName;
	}
	

	/**
	 * @return the complex property for the rule
	 */
	public String getComplexProperty() {
		return complexProperty;
	}

	/**
	 * @return the initial value for the rule
	 */
	public String[] getInitialValue() {
		return initialValue;
	}

	/**
	 * @return the modifiable flag the rule
	 */
	public int getModifiableFlag() {
		return isModifiable;
	}

	/**
	 * @return the required flag for the rule
	 */
	public boolean getRequiredFlag() {
		return isRequired;
	}

	/**
	 * @return the visible flag for the rule
	 */
	public boolean getVisibilityFlag() {
		return isVisible;
	}

    /**
     * @return the enabled flag for the rule
     */
    public boolean getEnabledFlag() {
    return isEnabled;
    }
	

	/**
	 * @return if both rules are for the same property name
	 */
	public boolean equals(PropRuleInfo other)
	{
        if(!(propertyName.equalsIgnoreCase(other.getPropertyName())))
        {
            return false;
        }
        return true;

	}
	/**
	 * @return if objects changed their modifiable rules.
	 */
	public boolean modified(PropRuleInfo other)
	{
	    //if other is null return true, 
	       //which implies the other passed is different from current object.
	       if (other == null)
	       {
	           return true;
	       }
        // Scalar fields are compared first. Any difference reports a change before the initial
        // values are examined.
        if(complexProperty == null ? other.getComplexProperty() != null : !complexProperty.equalsIgnoreCase(other.getComplexProperty()))
        {
            return true;
        }
        if(isEnabled != other.isEnabled)
        {
            return true;
        }
        if(isModifiable != other.isModifiable)
        {
            return true;
        }
        if(isRequired != other.isRequired)
        {
            return true;
        }
        if(isVisible != other.isVisible)
        {
            return true;
        }
        if(!(propertyName.equalsIgnoreCase(other.getPropertyName())))
        {
            return true;
        }
        // From here on, a null and an empty initial-value array count as the same.
        if (initialValue == null && other.initialValue == null)
        {
        	return false;
        }

        //check the initialValue of the two objects - initialValue is type String[].
        String[] initValue = other.getInitialValue();
        // The other array is null, so this one differs only if it holds entries.
        if (initValue == null)
        {
        	return initialValue.length > 0;
        }
        if (initValue != null && initialValue != null && initValue.length != initialValue.length)
        {
        	return true;
        }
        
        //if the lengths are equal, check for the content
        // built temporary vector.
        Vector initValVector = new Vector();
        if (initialValue != null)
        {
	        for (int counter=0; counter< initialValue.length; counter++)
	        {
	           	initValVector.add(initialValue[counter]);
	        }
        }
        else if (initialValue == null && initValue.length == 0)
        {
        	return false;
        }

        // loop thru each value, if not exist in the temporary vector, return true; 
        for (int counter=0; counter< initValue.length; counter++)
        {
        	if (initValVector != null && !initValVector.contains(initValue[counter]))
        	{
        		return true;
        	}
        }

        // loop thru each value of this rule, if not exist in the other values, return true;
        Vector otherValVector = new Vector();
        for (int counter=0; counter< initValue.length; counter++)
        {
        	otherValVector.add(initValue[counter]);
        }
        for (int counter=0; counter< initialValue.length; counter++)
        {
        	if (!otherValVector.contains(initialValue[counter]))
        	{
        		return true;
        	}
        }

        return false;

	}
	
	
	/**
	 * Function to retrieve the initial value for the property 
	 * passed in.
	 * @param session The user session
	 * @param type The type name
	 * @param pName The property name for the defined type.
	 * @return pValue the property values for the desired type.
	 */
	public static String[] checkInitValuePropertyRule(IMANSession session, 
												String type, String[] pName)
	{
		//Check if all the value are not null.
		String[] pValue = null;
        
		// Null or empty input returns null, not an empty array.
		if (session == null || type == null ||pName == null || pName.length < 1)
		{
			return pValue; 
		}
		
		int length = pName.length;        
		// The result is parallel to pName. Entries stay null where no rule with a non-empty
		// initial value names that property.
		pValue = new String[length];
		
		try
		{
			PropRuleInfo [] rules =  session.getTypeService().getPropertyRules(type);
       
			int numRules = rules.length;
			String propName = null;
        
			if (numRules > 0)
			{
				Vector initVal_vector = null;
				String[] initVal_array = null;
				for (int counter = 0; counter < length; counter++)
				{
					for (int ruleCount = 0; ruleCount < numRules; ruleCount++)
					{
						propName = rules[ruleCount].getPropertyName();
						initVal_array = rules[ruleCount].getInitialValue();
						// Only the first initial value of a rule is used. Names are compared
						// case-sensitively, unlike equals(PropRuleInfo).
						if (initVal_array != null && initVal_array.length > 0)
						{
//							assuming there is always only one initial value.
							if (propName.equals(pName[counter]))
							{
								pValue[counter] = initVal_array[0];
								// Ends the inner loop, so the first matching rule wins.
								ruleCount = numRules;
							}
						}
					}
				}
			}
		}
		catch (IMANException e)
		{
			// On failure, the partly filled array is still returned.
			e.printStackTrace();
		}
		return pValue;
	}

	/**
	 * Function to retrieve the complex property for the properties 
	 * passed in.
	 * @param session The user session
	 * @param type The type name
	 * @param pName The property name for the defined type.
	 * @return complexList The complex property for the desired properties.
	 */
	public static String[] checkComplexPropertyRule(IMANSession session, 
												String type, String[] pName)
	{
		//Check if all the value are not null.
		String[] complexList = null;
        
		// Same contract as checkInitValuePropertyRule: null for bad input, otherwise an array
		// parallel to pName.
		if (session == null || type == null ||pName == null || pName.length < 1)
		{
			return complexList; 
		}
		
		int length = pName.length;        
		complexList = new String[length];
		
		try
		{
			PropRuleInfo [] rules =  session.getTypeService().getPropertyRules(type);
       
			int numRules = rules.length;
			String propName = null;
        
			if (numRules > 0)
			{
				Vector initVal_vector = null;
				String complexProp = null;
				String[] initVal_array = null;
				for (int counter = 0; counter < length; counter++)
				{
					for (int ruleCount = 0; ruleCount < numRules; ruleCount++)
					{
						propName = rules[ruleCount].getPropertyName();
						complexProp = rules[ruleCount].getComplexProperty();
						// Rules without a complex property are skipped. The first rule with a
						// case-sensitive name match fills the slot.
						if (complexProp != null)
						{
							if (propName.equals(pName[counter]))
							{
								complexList[counter] = complexProp;
								ruleCount = numRules;
							}
						}
					}
				}
			}
		}
		catch (IMANException e)
		{
			// On failure, the partly filled array is still returned.
			e.printStackTrace();
		}
		return complexList;
	}
}
