package com.velnerix.iman.kernel;

/**
 *  Encapsulates information about an IMANComponentNameField.
 *
 */
public class NameFieldInfo {

    // fields
    private IMANComponentNameRule attachedRule = null;
    private String typeName = null;
    private String propertyName = null;
    /**
     *  Mixed case.
     */
    public final static short NR_CASE_MIXED = 0;

    /**
     *  Lower case.
     */
    public final static short NR_CASE_LOWER = 1;

    /**
     *  Upper case.
     */
    public final static short NR_CASE_UPPER = 2;

    /**
     * -1 means no case has been set; it matches none of the NR_CASE_* values.
     */
    private int fieldCase = -1;
    /**
     * Snapshot taken by updateCache, compared with the current rule and case by the has...Changed
     * methods.
     */
    private IMANComponentNameRule oldRule = null;
    private int oldFieldCase = -1;


    /**
     *  Makes a NameFieldInfo.
     *
     *@param  type      The type of the field.
     *@param  property  The property of the field.
     */
    public NameFieldInfo(String type, String property) {
        // Starts with no attached rule and case -1.
        this(type, property, null, -1);
    }


    /**
     *  Makes a NameFieldInfo.
     *
     *@param  type      The type of the field.
     *@param  property  The property of the field.
     *@param  rule      The attached name rule.
     *@param  fc        The case of the field, one of:<BR>
     *
     *      NR_CASE_MIXED<BR>
     *      NR_CASE_LOWER<BR>
     *      NR_CASE_UPPER<BR>
     *
     */
    public NameFieldInfo(String type, String property, IMANComponentNameRule rule, int fc) {
        typeName = type;
        propertyName = property;
        attachedRule = rule;
        // The case is stored as given here, without the check that setFieldCase applies.
        fieldCase = fc;
    }


    /**
     *  Gets the attachedRule attribute of the NameFieldInfo object
     *
     *@return    The attachedRule value
     */
    public IMANComponentNameRule getAttachedNameRule() {
        return attachedRule;
    }


    /**
     *  Gets the property attribute of the NameFieldInfo object
     *
     *@return    The property value
     */
    public String getProperty() {
        return propertyName;
    }


    /**
     *  Gets the type attribute of the NameFieldInfo object
     *
     *@return    The type value
     */
    public String getType() {
        return typeName;
    }


    /**
     *  Gets the fieldCase attribute of the NameFieldInfo object
     *
     *@return    The fieldCase value
     */
    public int getFieldCase() {
        return fieldCase;
    }


    /**
     *  Sets the attachedRule attribute of the NameFieldInfo object
     *
     *@param  rule  The new attachedRule value
     */
    public void setAttachedNameRule(IMANComponentNameRule rule) {
        attachedRule = rule;
    }


    /**
     *  Sets the fieldCase attribute of the NameFieldInfo object
     *
     *@param  nfc  The new fieldCase value
     */
    public void setFieldCase(int nfc) {
        // Values other than the three NR_CASE_* constants are ignored and the previous case is
        // kept, so -1 cannot be set back through this method.
        if (nfc == NameFieldInfo.NR_CASE_LOWER ||
                nfc == NameFieldInfo.NR_CASE_UPPER ||
                nfc == NameFieldInfo.NR_CASE_MIXED) {
            fieldCase = nfc;
        }
    }


    /**
     *  Update the cache
     */
    public void updateCache() {
        // Makes the current rule and case the baseline; later changes are measured against this
        // point.
        oldRule = attachedRule;
        oldFieldCase = fieldCase;
    }


    /**
     *  Is the name rule modified
     *
     *@return    true if modified
     */
    public boolean hasNameRuleChanged() {
        // Compares by reference, so a different rule object counts as a change even if it is
        // equal. Before the first updateCache the snapshot is null, so a rule passed to the
        // constructor reports as changed.
        return (oldRule != attachedRule);
    }


    /**
     *  Is the field case modified
     *
     *@return    true if modified
     */
    public boolean hasFieldCaseChanged() {
        // Before the first updateCache the snapshot is -1, so any case other than -1 reports as
        // changed.
        return (oldFieldCase != fieldCase);
    }


    /**
     *  Gets the cachedNameRule attribute of the NameFieldInfo object
     *
     *@return    The cachedNameRule value
     */
    public IMANComponentNameRule getCachedNameRule() {
        return oldRule;
    }


    /**
     *  Gets the cachedFieldCase attribute of the NameFieldInfo object
     *
     *@return    The cachedFieldCase value
     */
    public int getCachedFieldCase() {
        return oldFieldCase;
    }
}
