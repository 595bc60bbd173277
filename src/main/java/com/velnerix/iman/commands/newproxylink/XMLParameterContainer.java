package com.velnerix.iman.commands.newproxylink;

/**
 * This class is an object representation of the data passed to and from
 * the SOAP integration methods.  The XML container is used in both the SOAP 
 * calls to the executed code and the return values from the same.
 */
public class XMLParameterContainer {

    private String  key;
    private String  value;
    private String  type;
    /**
     * Defaults to an empty array, so toString prints "subParms length=0" unless null is set
     * explicitly.
     */
    private XMLParameterContainer[] subParameters = {};

    /**
     * Default constructor for the XMLParameterContainer class (i.e. the
     * one with no parameters).
     */
    public XMLParameterContainer() {
    }

    /**
     * Class Constructor 2.
     *
     * @param key string loaded into the key field
     * @param value string loaded into the value field
     * @param type string loaded into the type field
     */
    public XMLParameterContainer(String key, String value, String type) {
        setKey(key);
        setValue(value);
        setType(type);
    }

    /**
     * Get the value from the key field.
     */
    public String getKey() {
        return key;
    }

    /**
     * Set the key's field
     *
     * @param key the String to be stored in the key field.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Get the String from the value field.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Set the value's field
     *
     * @param value the String to be stored in the value field.
     */
    public void setValue(String value) {
        this.value=value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * These bean properties and the public no-argument constructor are what BeanSerializer uses to
     * read and rebuild the object.
     */
    public XMLParameterContainer(String key, String value, String type,
                                 XMLParameterContainer[] subParms) {
        setKey(key);
        setValue(value);
        setType(type);
        setSubParameters(subParms);
    }

    public XMLParameterContainer[] getSubParameters() {
        return this.subParameters;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show through here. Null
     * is allowed and is printed as "subParms=null".
     */
    public void setSubParameters(XMLParameterContainer[] subParameters) {
        this.subParameters = subParameters;
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("('" + this.key + "'='" + this.value + "' '" + this.type + "'");
        
        XMLParameterContainer[] subParms = getSubParameters();
        if (subParms == null) {
            sb.append(" subParms=null");
        } else {
            sb.append(" subParms length=" + subParms.length);
            // Each sub-container is printed through its own toString, so nested levels appear
            // inline, one inside another.
            for (int ii = 0; ii < subParms.length; ii++)
                sb.append(" sub[" + ii + "]=" + subParms[ii]);
        }
        sb.append(")");
        
        return sb.toString();
    }
}
