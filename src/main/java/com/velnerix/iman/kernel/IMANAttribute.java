package com.velnerix.iman.kernel;

/**
 * <p>An instance of this class represents a Teamcenter Attribute supporting methods to retrieve
 * Attribute related meta data. The attribute represent only the Attribute meta data and not the actual
 * attribute value. An instance of this class provides modified attribute name, display name,
 * attribute type, array size indicator, and referenced classes.
 * <p/>
 */
public class IMANAttribute {
    /**
     * The containing class; it is only read by getAttributeClass and the two lookups that delegate
     * to it. The name-only constructors can leave it null.
     */
    private IMANClass component = null;
    /**
     * Stays 0 when the constructor used does not take a tag.
     */
    private int attributeTag;

    // predefined PSEA types(POM attr types values)
    public static final short POM_char                = 2001;
    public static final short POM_date                = 2002;
    public static final short POM_double              = 2003;
    public static final short POM_float               = 2004;
    public static final short POM_int                 = 2005;
    public static final short POM_logical             = 2006;
    public static final short POM_short               = 2007;
    public static final short POM_string              = 2008;
    public static final short POM_typed_reference     = 2009;
    public static final short POM_untyped_reference   = 2010;
    public static final short POM_external_reference  = 2011;
    public static final short POM_note                = 2012;
    public static final short POM_long_string         = 2013;
    public static final short POM_typed_relation      = 2014;
    public static final short POM_untyped_relation    = 2015;
    /**
     * 32767 is the largest short value. It lies outside the 2001-2015 run used by the other type
     * codes.
     */
    public static final short POM_referenced_by       = 32767;

    // descriptor bit mask

    public static final int POM_has_initial_value    = 0x00000001;
    public static final int POM_has_lowerbound       = 0x00000002;
    public static final int POM_has_upperbound       = 0x00000004;
    public static final int POM_is_classvariable     = 0x00000008;

    /**
     * No constant here uses 0x00000010.
     */
    public static final int POM_is_unique            = 0x00000020;
    public static final int POM_null_is_valid        = 0x00000040;
    public static final int POM_cannot_be_frozen     = 0x00000080;
    public static final int POM_public_read          = 0x00000100;
    public static final int POM_public_write         = 0x00000200;
    public static final int POM_transient            = 0x00000400;
    public static final int POM_attr_is_candidate_key            = 0x00000800;
    public static final int POM_attr_follow_on_export            = 0x00001000;
    public static final int POM_attr_export_as_string            = 0x00002000;
    public static final int POM_attr_ignore_export_errors        = 0x00004000;
    public static final int POM_attr_may_not_be_stubbed          = 0x00008000;
    public static final int POM_attr_no_pom_backpointer          = 0x00010000;
    public static final int ICS_attr_reference                   = 0x00020000;
    /**
     * Both public bits together (0x300). hasDescriptors(POM_public) is true when either bit is
     * set, not only when both are.
     */
    public static final int POM_public            = POM_public_read | POM_public_write;

    /**
     * Combines every flag above except POM_attr_ignore_export_errors and
     * POM_attr_may_not_be_stubbed, giving 0x33FEF. Masking with it clears 0x4000 and 0x8000.
     */
    public static final int  POM_SUM_attr_tokens =
          POM_has_initial_value
        | POM_has_lowerbound
        | POM_has_upperbound
        | POM_is_classvariable
        | POM_is_unique
        | POM_null_is_valid
        | POM_cannot_be_frozen
        | POM_public_read
        | POM_public_write
        | POM_transient
        | POM_attr_is_candidate_key
        | POM_attr_follow_on_export
        | POM_attr_export_as_string
        | POM_attr_no_pom_backpointer
        | ICS_attr_reference;


    /**
     * 0 matches no POM_ type code, so isRealType is false for attributes built by the two short
     * constructors.
     */
    private int attributeType = 0;
    private String attributeName = null;
    private String attributeDisplayName = null;
    private int attributeMaxStringLength = 0;
    private IMANClass attributeReferencedClass = null;
    private IMANClass attributeLogicalReferencedClass = null;
    /**
     * 1 means scalar, so isArray and isList are both false until a length is given.
     */
    private int attributeLength = 1;
    private int attributeDescriptors = 0;   // IMANAttr_descriptors

/**
 * Creates an IMANAttribute instance
 * @param component the containing IMANClass
 * @param attributeName the attribute name
 */
    public IMANAttribute(IMANClass component, String attributeName) {
        this.component = component;
        this.attributeName = attributeName;
    }

/**
 * Creates an IMANAttribute instance
 * @param component the containing IMANComponent
 * @param attributeTag the attribute tag
 * @param attributeName the attribute name
 */
    public IMANAttribute(IMANClass component, int attributeTag, String attributeName) {
        this.component = component;
        this.attributeTag = attributeTag;
        this.attributeName = attributeName;
    }

/**
 * Creates an IMANAttribute instance
 * @param component the containing IMANComponent
 * @param attributeTag the attribute tag
 * @param attributeName the attribute name
 * @param attributeDisplayName the attribute display name
 * @param attributeType the attribute type
 * @param attributeMaxStringLength the string length of the attribute
 * @param attributeReferencedClass the referenced class(class of the relation attribute)
 * @param attributeLogicalReferencedClass the logical referenced class(used for lov validation)
 * @param attributeLength the length of the attribute
 * @param attributeDescriptors the attribute descriptors(PROPERTY)
 */
    public IMANAttribute(IMANClass component,
                         int attributeTag,
                         String attributeName,
                         String attributeDisplayName,
                         int attributeType,
                         int attributeMaxStringLength,
                         IMANClass attributeReferencedClass,
                         IMANClass attributeLogicalReferencedClass,
                         int attributeLength,
                         int attributeDescriptors) {
        this.component = component;
        this.attributeTag = attributeTag;
        this.attributeName = attributeName;
        this.attributeDisplayName = attributeDisplayName;
        this.attributeType = attributeType;
        this.attributeMaxStringLength = attributeMaxStringLength;
        this.attributeReferencedClass = attributeReferencedClass;
        this.attributeLogicalReferencedClass = attributeLogicalReferencedClass;
        this.attributeLength = attributeLength;
        this.attributeDescriptors = attributeDescriptors;
    }

/**
 * Creates an IMANAttribute instance
 * @param component the containing IMANComponent
 * @param attributeName the attribute name
 * @param attributeDisplayName the attribute display name
 * @param attributeType the attribute type
 * @param attributeMaxStringLength the string length of the attribute
 * @param attributeReferencedClass the referenced class(class of the relation attribute)
 * @param attributeLogicalReferencedClass the logical referenced class(used for lov validation)
 * @param attributeLength the length of the attribute
 * @param attributeDescriptors the attribute descriptors(PROPERTY)
 */
    public IMANAttribute(IMANClass component,
                         String attributeName,
                         String attributeDisplayName,
                         int attributeType,
                         int attributeMaxStringLength,
                         IMANClass attributeReferencedClass,
                         IMANClass attributeLogicalReferencedClass,
                         int attributeLength,
                         int attributeDescriptors) {
        this.component = component;
        this.attributeName = attributeName;
        this.attributeDisplayName = attributeDisplayName;
        this.attributeType = attributeType;
        this.attributeMaxStringLength = attributeMaxStringLength;
        this.attributeReferencedClass = attributeReferencedClass;
        this.attributeLogicalReferencedClass = attributeLogicalReferencedClass;
        this.attributeLength = attributeLength;
        this.attributeDescriptors = attributeDescriptors;
    }

/**
 * Retrieves the containing IMANClass instance
 * @return the containing IMANClass instance
 */
    public IMANClass getAttributeClass() {
        return this.component;
    }

/**
 * Retrieves the attribute tag
 * @return the attribute tag
 */
    public int getTag() {
        return this.attributeTag;
    }

/**
 * Retrieves the modified attribute name
 * @return the modified attribute name
 */
    public String getAttributeName() {
        return this.attributeName;
    }

/**
 * Sets the modified attribute name
 * @param attributeName attribute name
 */
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

/**
 * Retrieves the modified attribute display name
 * @return the modified attribute display name
 */
    public String getAttributeDisplayName() {
        return this.attributeDisplayName;
    }

/**
 * Sets the modified attribute display name
 * @param attributeDisplayName attribute display name
 */
    public void setAttributeDisplayName(String attributeDisplayName) {
        this.attributeDisplayName = attributeDisplayName;
    }

/**
 * Retrieves the modified attribute type
 * @return the modified attribute type
 */
    public int getAttributeType() {
        return this.attributeType;
    }

/**
 * Retrieves the modified attribute string length
 * @return the modified attribute string length
 */
    public int getAttributeMaxStringLength() {
        return this.attributeMaxStringLength;
    }

/**
 * Retrieves the modified attribute referenced class
 * @return the attribute referenced class
 */
    public IMANClass getAttributeReferencedClass() {
        return this.attributeReferencedClass;
    }

/**
 * Retrieves the modified attribute logical referenced class
 * @return the modified attribute logical referenced class
 */
    public IMANClass getAttributeLogicalReferencedClass() {
        return this.attributeLogicalReferencedClass;
    }

/**
 * Retrieves the modified attribute length : The one dimension array's length. If the attribute is a
 * scaler quantity, the length is 1. -1 specifies that the attribute is a list
 * @return the modified attribute length
 */
    public int getAttributeLength() {
        return this.attributeLength;
    }

/**
 * Retrieves the modified attribute descriptors(POM_attr_descriptors(Property))
 * @return the modified attribute descriptors
 */
    public int getAttributeDescriptors() {
        return this.attributeDescriptors;
    }

/**
 * Retrieves the modified attribute initial value
 * @return the modified attribute initial value
 */
    public String getAttributeInitialValue() throws IMANException {
        // Looks up the value by the current name through the containing class. This needs a
        // non-null component. After setAttributeName, the lookup uses the new name.
        return getAttributeClass().getAttributeInitialValue(getAttributeName());
    }

/**
 * Retrieves the modified attribute bounds: {lower bound, upper bound}.
 * Note: bounds applies only to numeric attributes such as integer,float,double etc
 * @return the modified attribute bounds
 */
    public String[] getAttributeBounds() throws IMANException {
        // Same rules as getAttributeInitialValue: it needs a non-null component and looks up by
        // the current name.
        return getAttributeClass().getAttributeBounds(getAttributeName());
    }

/**
 * Returns the modified attribute name
 * @return the modified attribute name
 */
    public String toString() {
        // Returns null when the attribute was built with a null name.
        return getAttributeName();
    }

/**
 * Indicates if the attribute is an array
 * @return true if the attribute is an array
 */
    public boolean isArray() {
        // Any length other than 1 counts, including 0 and -1. Every list is therefore also an
        // array.
        return this.attributeLength != 1 ? true : false;
    }

/**
 * Indicates if the attribute is an list
 * @return true if the attribute is an list
 */
    public boolean isList() {
        // Only the value -1 marks a list.
        return this.attributeLength == -1 ? true : false;
    }

/**
 * Indicates if the attribute is public for read
 * @return true if the attribute is public for read
 */
    public boolean isPublicRead() {
        // All flag masks are below bit 31, so the AND result is never negative and "> 0" behaves
        // like "!= 0".
        return (attributeDescriptors & POM_public_read) > 0;
    }

/**
 * Indicates if the attribute is public for write
 * @return true if the attribute is public for write
 */
    public boolean isPublicWrite() {
        return (attributeDescriptors & POM_public_write) > 0;
    }

/**
 * Indicates if the attribute is unique
 * @return true if the attribute is unique
 */
    public boolean isUnique() {
        return (attributeDescriptors & POM_is_unique) > 0;
    }

/**
 * Indicates if attribute can have the null value
 * @return true if attribute can have the null value
 */
    public boolean isNullValid() {
        return (attributeDescriptors & POM_null_is_valid) > 0;
    }

/**
 * Indicates if attribute is a candidate key
 * @return true if attribute is a candidate key
 */
    public boolean isCandidateKey() {
        return (attributeDescriptors & POM_attr_is_candidate_key) > 0;
    }

/**
 * Indicates if the attribute is to ignore export errors
 * @return true if the attribute is to ignore export errors
 */
    public boolean isIgnoreExportErrors() {
        return (attributeDescriptors & POM_attr_ignore_export_errors) > 0;
    }

/**
 * Indicates if the attribute is a class variable
 * @return true if the attribute is a class variable variable
 */
    public boolean isClassVariable() {
        return (attributeDescriptors & POM_is_classvariable) > 0;
    }

/**
 * Indicates if the attribute has initial value
 * @return true if the attribute has initial value
 */
    public boolean hasInitialValue() {
        return (attributeDescriptors & POM_has_initial_value) > 0;
    }

/**
 * Indicates if the attribute has lower bound
 * @return true if the attribute has lower bound
 */
    public boolean hasLowerBound() {
        return (attributeDescriptors & POM_has_lowerbound) > 0;
    }

/**
 * Indicates if the attribute has upper bound
 * @return true if the attribute has upper bound
 */
    public boolean hasUpperBound() {
        return (attributeDescriptors & POM_has_upperbound) > 0;
    }

/**
 * Sets the attribute descriptor
 * @param descriptor the attribute descriptor
 * @param set true if it has that descriptor, false to unset the descriptor
 */
    public void setAttributeDescriptor(int descriptor, boolean set) {
        // descriptor may hold several ORed bits; all of them are set or cleared together, and
        // other bits are kept. For example, 0x300 with 0x100 cleared leaves 0x200.
        if (set)
            attributeDescriptors |= descriptor;
        else
            attributeDescriptors &= ~descriptor;
    }

/**
 * Tests whether any of the given attribute descriptors are present
 * @param descriptors the attribute descriptors(Logically ORed)
 * @return true if any of the attribute descriptor(s) are present
 */
    public boolean hasDescriptors(int descriptors) {
        // True if any requested bit is present, not all of them. A mask of 0 always gives false.
        return (attributeDescriptors & descriptors) > 0;
    }

/**
 * Checks for a non relation attribute
 * @return true if it is a non relation attribute
 */
    public boolean isRealType() {
        // Only plain value types count. Reference, relation, note, external-reference and
        // referenced-by codes, and the default 0, return false.
        int attrType = 0;

        attrType = getAttributeType();
        return (attrType == POM_char)
            || (attrType == POM_date)
            || (attrType == POM_double)
            || (attrType == POM_float)
            || (attrType == POM_int)
            || (attrType == POM_logical)
            || (attrType == POM_short)
            || (attrType == POM_string)
            || (attrType == POM_long_string);
    }


}
