package com.velnerix.iman.pse.variants.sosvi;

/**
 * Public class that can represent any option and value.
 */
public class OptionAndValue
{
    /**
     * Plain holder; fields are set only by these constructors or by subclasses, and the getters
     * return them as stored.
     */
    protected String name;
    protected Object value;
    protected String description;
    protected String item;
    protected int optionType;
    protected int howSetAsInt;
    
    
    /**
     * Returns the name of OptionAndValue.
     */
    public String getName()
    {
        return name;
    }
    
    
    /**
     * Returns handle to OptionAndValue's value.
     */
    public Object getValue()
    {
        return value;
    }
    
    
    /**
     * Returns description of the corresponding Legacy option.
     */
    public String getLegacyOptionDescription()
    {
        return description;
    }
    
    
    /**
     * Returns item id.
     */
    public String getItemID()
    {
        return item;
    }
    
    
    /**
     * Returns option type (string, int, etc).
     */
    public int getOptionType()
    {
        return optionType;
    }
    
    
    /**
     * Returns howSet as an integer.
     */
    public int getHowSetAsInt()
    {
        return howSetAsInt;
    }
    
    
    /**
     * Looser option constructor from elsewhere.
     */
    OptionAndValue(String optName, Object optValue)
    {
        // description and item stay null; optionType and howSetAsInt stay 0.
        name = optName;
        value = optValue;
    }
    
    
    /**
     * Looser option value constructor from elsewhere.
     */
    OptionAndValue(String optName, String description, String optID,
                   int optType, int optHowSet, Object optValue)
    {
        name = optName;
        this.description = description;
        item = optID;
        optionType = optType;
        howSetAsInt = optHowSet;
        value = optValue;
    }
    
    
    /**
     * Constructor for subclasses.
     */
    protected OptionAndValue()
    {
        // Subclasses fill the fields themselves.
        name = null;
        value = null;
    }
}
