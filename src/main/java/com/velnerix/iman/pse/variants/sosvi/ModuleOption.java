package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.util.Registry;

/**
 * Represents an available OVE option in the module description table.
 * Processing is made according to the value type of the option.
 */
class ModuleOption extends OptionAndValue
{
    /**
     * Fields are filled by one of two constructor branches. A variant rule component fills the
     * legacy fields (variantRule, legacyOption); any other component fills the OVE fields (oveSos,
     * oveOptionTag, definition).
     */
    protected IMANVariantService variantService;
    protected IMANComponentBOMLine bomLine;
    protected IMANComponent oveSos, legacyOption = null;
    protected IMANComponentVariantRule variantRule;
    protected int oveOptionTag;
    protected Object defaultValue;
    protected String definition;
    protected boolean isPublic;
    /**
     * This hides OptionAndValue.description. getDescription reads this field, while the inherited
     * getLegacyOptionDescription reads the superclass field, which these constructors never
     * assign.
     */
    protected String description;
    
    
    /**
     * Returns public or private definition for popup.
     */
    String getDefinition()
    {
        return definition;
    }
    
    
    /**
     * Returns if the option is public.
     */
    boolean isPublic()
    {
        return isPublic;
    }
    
    
    /**
     * Returns the OVE Option default value
     */
    Object getDefaultValue()
    {
        return defaultValue;
    }
    

    /**
     * Returns a handle to the BOMLine for this module
     */    
    IMANComponentBOMLine getBOMLine()
    {
        return bomLine;
    }

    
    /**
     * Returns a handle to the containing VariantService.
     */
    IMANVariantService getVariantService()
    {
        return variantService;
    }


    /**
     * Returns the ModuleOption's description.
     */
    String getDescription()
    {
        return description;
    }
    
    
    public String toString()
    {
        String itemID, optionPath;
        // Lookup failures are printed and replaced by placeholder text, so toString never throws
        // IMANException. Output looks like "ABC:colour[path], value red", or ends "value UNSET"
        // when no value is held.
        try {itemID = bomLine.getItem().getStringProperty("item_id");}
        catch (IMANException e) { e.printStackTrace(); itemID = "#no item id#";}
        
        try { optionPath = variantService.askOptionPath(oveOptionTag); }
        catch (IMANException e) { e.printStackTrace(); optionPath = "#no path#"; }
        if (optionPath.length() > 0) 
        {
            optionPath = "[" + optionPath + "]";
        }
        
        String valueString = (getValue() == null) ? "UNSET" : getValue().toString();
        return itemID + ":" + getName() + optionPath + ", value " + valueString;
    }
    
    
    /**
     * Called by the subclasses of ModuleOption to assign the option tag and compute
     * its definition (tooltip).
     */
    protected ModuleOption(IMANVariantService vs, IMANComponentBOMLine bome, IMANComponent sosComp, 
                           int optionTag)
        throws IMANException
    {
        // In this branch optionTag is an index into the complete options data, not an OVE tag.
        // oveOptionTag stays 0 and oveSos and definition stay null, while the *Init methods read
        // oveSos and oveOptionTag.
        if (sosComp instanceof IMANComponentVariantRule)
        {
            variantService = vs;
            bomLine = bome;
            IMANComponentVariantRule vrComp = (IMANComponentVariantRule)sosComp;
            IMANComponentVariantRule.OptionCompleteData[] data = vrComp.getCompleteOptionsData();
            name = data[optionTag].optionName;
            value = data[optionTag].value;
            variantRule = vrComp;
            legacyOption = data[optionTag].option;
            isPublic = true;
            description = data[optionTag].optionDescription;
        }
        else
        {
            defaultValue = null;
            variantService = vs;
            bomLine = bome;
            oveSos = sosComp;
            oveOptionTag = optionTag;
            variantService.askOptionText(oveOptionTag);
            definition = variantService.askOptionText(oveOptionTag);
            // Angle brackets are escaped before the html wrapper and the <br> lines are added, so
            // the option text cannot add markup while the wrapper tags stay live. For example
            // "a<b" becomes "a&lt;b".
            definition = replaceCharInString(definition, "<","&lt;");
            definition = replaceCharInString(definition, ">","&gt;");
            definition = "<html>" + definition;
            IMANVariantService.OveOption vsOption = variantService.describeOption(optionTag);
            int basedOn = vsOption.basedOn;
            // Follows the basedOn chain until a zero tag, appending one line per ancestor option.
            // An option based on one other yields "<html>text<br>- parent text</html>".
            while (basedOn != 0)
            {
                String basedOnText = variantService.askOptionText(basedOn);
                basedOnText = replaceCharInString(basedOnText, "<","&lt;");
                basedOnText = replaceCharInString(basedOnText, ">","&gt;");
                definition += "<br>- " + basedOnText;
                basedOn = variantService.describeOption(basedOn).basedOn;
            }
            definition += "</html>";
            name = vsOption.name;
            // A visibility of 0 is treated as public; any other value as private.
            isPublic = vsOption.visibility == 0;
            description = vsOption.desc;
        }
    }
    


    /**
     * Only called by subclasses of ModuleOption - only the bomline is known.
     */
    protected ModuleOption(IMANComponentBOMLine bome) 
    {
        bomLine = bome;
    }
    
    
    /**
     * Validates an attempt to set the ModuleOption's value.
     */
    protected void validateValue(Object someValue)
        throws InvalidValueException
    {
    }
    
    
    /**
     * Used only in the construction of a ModuleOption for a String option.
     * @return  String[]        containing the most restrictive set of allowed values
     */
    protected String[] stringInit() 
        throws IMANException
    {
        // defaultValue is only set when the option declares a default. value stays null when the
        // SOS entry has howSet 0, so null means unset rather than an empty string.
        IMANVariantService.StringsAndDefault strsDefault = variantService.askOptionAllowedStrings(oveOptionTag);
        IMANVariantService.OveOption vsOpt = variantService.describeOption(oveOptionTag);
        defaultValue = vsOpt.hasDefault ? strsDefault.defaultValue : null;
        IMANVariantService.SosEntryValue sosValue = variantService.sosAskEntryDisplay(oveSos,oveOptionTag,null);
        value = (sosValue.howSet == 0) ? null : sosValue.stringValue;
        return strsDefault.values;
    }


    /**
     * Used only in the construction of a ModuleOption for a logical option.
     */
    protected void logicalInit()
        throws IMANException
    {
        IMANVariantService.OveOption vsOpt = variantService.describeOption(oveOptionTag);
        Registry reg = Registry.getRegistry(this);
        if (vsOpt.hasDefault)
        {
            defaultValue = reg.getString(variantService.askOptionDefaultLogical(oveOptionTag) ? "ovetrue.TEXT" : "ovefalse.TEXT");
        }   

        IMANVariantService.SosEntryValue logValue = 
            variantService.sosAskEntryLogical(oveSos,oveOptionTag, null);
        // The logical value and its default are stored as the registry's display text, not as a
        // Boolean.
        String logValueAsString = reg.getString("ovefalse.TEXT"); // Assumed false
        if (logValue.booleanValue) logValueAsString = reg.getString("ovetrue.TEXT");

        value = (logValue.howSet == 0) ? null : logValueAsString;
    }
            
    
    /**
     * Used only in the construction of a ModuleOption for an integer option.
     * @return  AllowableNumericValues contining the most restrictive set of allowed values
     */
    protected AllowableNumericValues integerInit() 
        throws IMANException
    {
        IMANVariantService.IntRangeAndDefault intRange = variantService.askOptionAllowedInts(oveOptionTag);
        IMANVariantService.OveOption vsOpt = variantService.describeOption(oveOptionTag);
        if (vsOpt.hasDefault)
        {
            defaultValue = new Integer(intRange.defaultValue);
        }
        
        IMANVariantService.SosEntryValue intValue = variantService.sosAskEntryInt(oveSos,oveOptionTag,null);
        value = (intValue.howSet == 0) ? null : new Integer(intValue.intValue);
        
        AllowableNumericValues allowedValues = new AllowableNumericValues();
        // type, min and max are parallel arrays, and min's length drives the loop, so the other
        // two must be at least as long. Each entry adds one range.
        for (int index = 0; index < intRange.min.length; index++)
        {
            allowedValues.addRange(NumericRange.getRange(intRange.type[index],intRange.min[index],intRange.max[index]));
        }
        return allowedValues;
    }
    
    
    /**
     * Used only in the construction of a ModuleOption for a real option.
     * Simultaneously creates and returns an AllowableNumericValues object to hold
     * the set of allowed values for the real ModuleOption.
     */
    protected AllowableNumericValues realInit()
    throws IMANException
    {
        IMANVariantService.DoubleRangeAndDefault dblRange = variantService.askOptionAllowedReals(oveOptionTag);
        IMANVariantService.OveOption vsOpt = variantService.describeOption(oveOptionTag);
        if (vsOpt.hasDefault)
        {
            defaultValue = new Double(dblRange.defaultValue);
        }
        
        IMANVariantService.SosEntryValue dblValue = variantService.sosAskEntryDouble(oveSos,oveOptionTag,null);
        value = (dblValue.howSet == 0) ? null : new Double(dblValue.doubleValue);
        
        AllowableNumericValues allowedValues = new AllowableNumericValues();
        for (int index = 0; index < dblRange.min.length; index++)
        {
            allowedValues.addRange(NumericRange.getRange(dblRange.type[index],dblRange.min[index],dblRange.max[index]));
        }
        return allowedValues;
    }  
    
    
    /**
     * Replaces all of the occurrences of origChar with newChar in string.
     */
    private String replaceCharInString(String string, String origChar, String newChar)
    {
        // Only the first character of origChar is searched for. Each pass rescans from the start,
        // so newChar must not contain that character or the loop never ends. A null string throws
        // NullPointerException.
        String newString = string;
        int charIndex;
        charIndex = string.indexOf(origChar.charAt(0));
        while (charIndex >= 0)
        {
            String start = newString.substring(0,charIndex);
            String end = newString.substring(charIndex+1);
            newString = start + newChar + end;
            charIndex = newString.indexOf(origChar.charAt(0));    
        }
        return newString;
    }
}
