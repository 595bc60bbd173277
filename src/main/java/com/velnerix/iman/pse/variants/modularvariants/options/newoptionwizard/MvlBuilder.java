package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.variants.modularvariants.MVLLexer;
import com.velnerix.util.Registry;

/**
 * Generates the MVL used to define a new option.
 */

public class MvlBuilder {
    /**
     * The wizard whose state the MVL is generated from.
     */
    protected NewOptionWizard wizard;
    
    /**
     * Used to get localized error text.
     */
    protected Registry registry;
    
    /*
     * Keyword strings used in MVL:
     */
    /**
     * Keyword used in MVL to signify a public option.
     */
    protected static final String MVL_PUBLIC = "public";
    
    /**
     * Keyword used in the MVL to signify a private option.
     */
    protected static final String MVL_PRIVATE = "private";
    
    /**
     * Keyword used in the MVL for a derived option based on an external option.
     */
    protected static final String MVL_USES = "uses";
    
    /**
     * Keyword used in the MVL for a derived option that is not external.
     */
    protected static final String MVL_IMPLEMENTS = "implements";
    
    /**
     * Keyword used to signify a default value for an option.
     */
    protected static final String MVL_DEFAULT = "default";
    
    /**
     * Keyword used to signify a true value.
     */
    protected static final String MVL_TRUE = "true";
    
    /**
     * Keyword used to signify a false value.
     */
    protected static final String MVL_FALSE = "false";
    
    /**
     * Keyword used to signify a boolean option.
     */
    protected static final String MVL_BOOL = "logical";
    
    /**
     * Keyword used to signify a string option.
     */
    protected static final String MVL_STRING = "string";
    
    /**
     * Keyword used to signify a real number option.
     */
    protected static final String MVL_REAL = "real";
    
    /**
     * Keyword used to signify an integer option.
     */
    protected static final String MVL_INT = "integer";
    
    /**
     * Keyword used between the option name and the option values.
     */
    protected static final String MVL_ASSIGNMENT = "=";
    
    /**
     * MVL prefix strings used to turn a numeric option into an option with a series of ranges 
     * and/or solo values.
     * Any change to this array must be matched by a change to MVL_RESTRICT_INFIXES.
     */
    protected static final String[] MVL_RESTRICT_PREFIXES =
    {"", ">", ">=", "<", "<=", ""};
    
    /**
     * MVL infix strings used to turn a numeric option into an option with a series of ranges 
     * and/or solo values.
     * Any change to this array must be matched by a change to MVL_RESTRICT_PREFIXES. The above two 
     * define-string arrays must always be  the same length.
     */
    protected static final String[] MVL_RESTRICT_INFIXES =
    {"", "", "", "", "", " to "};
    
    /**
     * Creates a new instance, initializing the wizard back reference.
     * 
     * @param wizard The wizard to link to this builder.
     */
    MvlBuilder(NewOptionWizard wizard) {
        this.wizard = wizard;
        // The registry is looked up for this class, so the error texts used below come from this
        // builder's own registry.
        this.registry = Registry.getRegistry(this);
    }
    
    /**
     * Returns the complete MVL for the option currently defined by the wizard.
     * Within each generating method we check for any incorrect options that should have been trapped 
     * earlier.
     * 
     * @return The MVL description of the current option
     * 
     * @throws IMANException If something is incorrect with the option definition.
     */
    String getMvl() throws IMANException {
        String mvl;
        
        // Visibility comes first, then the name. getNameMvl throws on a blank name, so no MVL is
        // returned without a name.
        mvl = getVisibilityMvl() + " " + getNameMvl();
        // This compares the option type with the step constant; it works because
        // DERIVED_OPTION_TYPE_STEP is 5, the same as the derived option type code.
        if(wizard.getOptionType() == NewOptionWizard.DERIVED_OPTION_TYPE_STEP) {
            if(wizard.isOptionExternal()) {
                // An external derived option gets no default value. getDescMvl returns its own
                // leading space or nothing, but getBaseOptionMvl has no leading space, so one is
                // added here.
                mvl = mvl + " " + MVL_USES + getDescMvl() + " " + getBaseOptionMvl();
            } else {
                // getDefaultValueMvl also starts with a space or is empty, so it is joined
                // directly with no separator.
                mvl = mvl + " " + MVL_IMPLEMENTS + getDescMvl() + " " + getBaseOptionMvl() + 
                      getDefaultValueMvl();
            }
        } else {
            // Type keyword, then description, allowed values and default. Each of the last three
            // is either empty or begins with a space, so missing parts leave no double spaces.
            mvl = mvl + " " + getTypeMvl() + getDescMvl() + getAllowedValuesMvl() + 
                  getDefaultValueMvl();
        }
        
        return mvl;
    }
    
    /**
     * Generates MVL for the option visibility component of an option being defined by the current 
     * wizard situation.
     * 
     * @return MVL of a public or private keyword.
     */
    String getVisibilityMvl() {
        // Only 0 gives public; every other value gives private.
        if(wizard.getOptionVisibility() == OptionVisibilityStepPanel.PUBLIC)
            return MVL_PUBLIC;
        else
            return MVL_PRIVATE;
    }
    
    /**
     * Generates MVL for the option's name. If this has not been set, an exception will be thrown.
     * 
     * @return Thee MVL definition of the option's name.
     * 
     * @throws IMANException If the option's name has not been defined by the wizard.
     */
    String getNameMvl() throws IMANException {
        String name;
        
        name = wizard.getOptionName();
        if(name != null) {
            // The name is trimmed before the emptiness check, so a name of only spaces is
            // rejected. The trimmed form is what gets quoted.
            name = name.trim();
        }
        if((name == null) || (name.length() == 0)) {
            // Raised from getMvl before any other part is built, so createNewOption reports this
            // text.
            throw new IMANException(registry.getString("wizard.badOptionName.TEXT"));
        }
        
        return MVLLexer.mvlQuoteId(name, false);
    }
    
    /**
     * Generates the option description MVL. If there is no description, an empty string is returned.
     * 
     * @return MVL for a description string, or an empty string if no description exists.
     */
    String getDescMvl() {
        String description;
        
        description = wizard.getOptionDesc();
        // Trimming only affects the emptiness test below. A description of only spaces trims to ""
        // and produces no description part.
        if((description != null) && (description.length() > 0)) {
            description = description.trim();
        }
        if((description == null) || (description.length() == 0))
            return "";
        else
            return " " + MVLLexer.mvlQuoteString(description);
    }
    
    /**
     * Generates the MVL description of the base module and option for a derived option.
     * 
     * @return The MVL of the base module and option, or an empty string if this is not a derived 
     *         option (or no base module or option has been set).
     */
    String getBaseOptionMvl() {
        String baseModuleName = wizard.getFinalBaseModuleName();
        String baseOptionName = wizard.getFinalBaseOptionName();
        
        // If either name is null or empty, the whole base reference is left out rather than
        // written half-complete.
        if((baseModuleName == null) || (baseOptionName == null) || (baseModuleName.length() == 0) || 
           (baseOptionName.length() == 0)) {
            return "";
        }
        
        // The module is quoted with the flag true and the option with false. They are joined by
        // ":" in the form module:option.
        return MVLLexer.mvlQuoteId(baseModuleName, true) + ":" + 
               MVLLexer.mvlQuoteId(baseOptionName, false);
    }
    
    /**
     * Generates the MVL description of the default value, or an empty string if no default value 
     * could be generated for the option's defined value or type.
     * 
     * @return The MVL for the default value, or empty string.
     * 
     * @throws IMANException If the option's value type is not known.
     */
    String getDefaultValueMvl() throws IMANException {
        int defaultValueType;
        int valueType;
        Integer integerValue;
        Float realValue;
        String defaultValue;
        
        defaultValueType = wizard.getDefaultOptionValueType();
        
        // Default value type 1 means no default, whatever the option's value type.
        if(defaultValueType == 1) {
            return "";             // no default specifed
        }
        
        // Value types: 1 logical, 2 integer, 3 real, 4 string. getFinalOptionOveType returns 0
        // when the type is unknown, which reaches the default case below.
        valueType = wizard.getFinalOptionOveType();
        defaultValue = wizard.getDefaultOptionValue();
        
        switch(valueType) {
            case 1:                // logical
                // For a logical option, type 2 means true. Every other type except 1 writes false.
                if(defaultValueType == 2) {
                    return " " + MVL_DEFAULT + " " + MVL_TRUE;
                } else {
                    return " " + MVL_DEFAULT + " " + MVL_FALSE;
                }

            case 2:                // integer
                try {
                    // Parsing then re-emitting normalises the text, so "007" is written as "7".
                    // Text that does not parse leaves the default out rather than failing.
                    integerValue = new Integer(defaultValue);
                } catch(NumberFormatException nfe) {
                    return "";     // no good
                }
                return " " + MVL_DEFAULT + " " + integerValue.toString();

            case 3:                // real
                try {
                    // The value is re-emitted through Float.toString, so "2" is written as "2.0".
                    realValue = new Float(defaultValue);
                } catch(NumberFormatException nfe) {
                    return "";     // no good
                }

                return " " + MVL_DEFAULT + " " + realValue.toString();

            case 4:                // string
                // A string default is quoted as given. It is not trimmed and not checked against
                // the allowed values.
                return " " + MVL_DEFAULT + " " + 
                                     MVLLexer.mvlQuoteString(defaultValue);

            default:
                // This also covers value type 0, for example a derived option whose base option
                // type is unknown.
                throw new IMANException(this.registry.getString("wizard.badValueType.TEXT"));
        }
    }
    
    /**
     * Returns the MVL type string for the current option definition.
     * 
     * @return The MVL type string for the current option type.
     * 
     * @throws IMANException If the option's value type is not one of the known types. This 
     *                       indicates a badly written wizard.
     */
    String getTypeMvl() throws IMANException {
        // Uses the same value type codes as getDefaultValueMvl: 1 logical, 2 integer, 3 real, 4
        // string.
        switch(wizard.getFinalOptionOveType()) {
            case 1:
                return MVL_BOOL;
            case 2:
                return MVL_INT;
            case 3:
                return MVL_REAL;
            case 4:
                return MVL_STRING;
        }
        // Reached for any code outside 1 to 4, including 0.
        throw new IMANException(this.registry.getString("wizard.badValueType.TEXT"));
    }

    /**
     * Generates the MVL required to define an option's allowed values, copying the values held by 
     * the wizard's state into an MVL string.
     * If there are no allowed values for the wizard option, an empty string is returned.
     * 
     * @return MVL string containing the allowed option values.
     * 
     * @throws IMANException If the option's value type is not known.
     */
    String getAllowedValuesMvl() throws IMANException {
        String[] finalValueList;
        String mvl;
        String value;
        int valueType;
        
        mvl = "";
        // The value type can differ from the option type. A derived option (type 5) takes the
        // value type of its base option.
        valueType = wizard.getFinalOptionOveType();
        finalValueList = wizard.getFinalOptionValueList();
        
        switch(valueType) {
            case 1:
                // The list from getFinalOptionValueList holds the true and false labels for a
                // logical option, but they are never written.
                return mvl;        // no allowed values are required for a boolean
            case 2:
            case 3:
                // numeric values are given as a set of restrictions
                finalValueList = wizard.getOptionNumericRestrictionMvl(
                                            MVL_RESTRICT_PREFIXES, MVL_RESTRICT_INFIXES);
                // The restriction list replaces the wizard's value list. It is null unless the
                // option type is 3, so integer or real options of type 2 get no assignment.
                break;
            case 4:
                break;
            default:
                throw new IMANException(
                                   this.registry.getString("wizard.badValueType.TEXT"));
        }
        
        if(finalValueList == null) {
            // Null means no values are defined, so no assignment part is written.
            return mvl;         // no values defined
        }
        
        // copy the list of currently set values into an MVL string:
        for(int i = 0; i < finalValueList.length; i++) {
            value = finalValueList[i];
            if(valueType == 4) {
                // Only string values are quoted. Numeric restrictions are inserted exactly as the
                // wizard built them.
                value = MVLLexer.mvlQuoteString(value);
            }
            // Entries are joined with ", " and have no trailing separator. For example, two
            // restrictions A and B become "A, B".
            mvl = mvl + value;
            if(i < finalValueList.length - 1) {
                mvl = mvl + ", ";
            }
        }
        
        // add the assignment part if any values have been found:
        if(mvl.length() > 0) {
            // This is skipped for an empty list, and also when every entry is an empty string.
            mvl = " " + MVL_ASSIGNMENT + " " + mvl;
        }
        
        return mvl;
    }
}
