package com.velnerix.iman.kernel;

/**
 * Holds a type name together with the level at which the type is hidden.
 * 
 * These values are used to determine if a type was hidden at site/system/parent level.
 */
public class IMANTypeDisplayDetails  {
    
    //------------------ constants ----------------------------------
    
    /** Type is displayable (visible) - obtained if HIDDEN attrib not specified at any level. */ 
    public static final int TYPE_DISPLAYABLE = 0;
    /** Type is hidden at system level  - treat as hidden at site level and under. */
    public static final int TYPE_HIDDEN_AT_SYSTEM_LEVEL = 1;
    /** Type is hidden at site level - treat as hidden at parent and current levels. */
    public static final int TYPE_HIDDEN_AT_SITE_LEVEL = 2;
    /** Type is hidden at parent level - treat as hidden at current level. */
    public static final int TYPE_HIDDEN_AT_PARENT_LEVEL = 3;
    /** Type is hidden at current level (derived type that was declared hidden under parent). */
    public static final int TYPE_HIDDEN_AT_CURRENT_LEVEL = 4;
    
    //------------------ fields -------------------------------------
    
    /** Type name. */
    private String theTypeName;
    /** Level at which type was hidden. */
    private int theDisplayType;
    
    //------------------ constructors -------------------------------
    
    /** Construct an uninitialized object. */
    public IMANTypeDisplayDetails() {
    }
    
    /**
     * Construct an initialized object.
     * @param typeName Type name.
     * @param accessorType Display type (hidden level).
     */
    public IMANTypeDisplayDetails(String typeName, int accessorType) {
        // No check is made here, so accessorType may be any int. Only the TYPE_ constants carry a
        // meaning for the methods below.
        theTypeName = typeName;
        theDisplayType = accessorType;
    }
    
    //------------------ getters/setters ----------------------------
    
    /** Get type name. */
    public String getTypeName() {
        return theTypeName;
    }
    /** Set type name. */
    public void setTypeName(String typeName) {
        theTypeName = typeName;
    }
    
    /** Gets hidden level attribute for the type. */
    public int getDisplayType() {
        return theDisplayType;
    }
    /** Sets hidden level attribute for the type. */
    public void setAccessorType(int accessorType) {
        theDisplayType = accessorType;
    }
    
    //------------------ business methods ---------------------------  
    
    /**
     * Determines if for a given type (i.e. object) name, the HIDDEN attrib was specified with
     * site, system or parent level. 
     */
    public boolean isHiddenAtSiteSystemParentLevels() {
        boolean atSiteSystemParentLevel = false;
        // The result is true only for 1, 2 or 3. TYPE_HIDDEN_AT_CURRENT_LEVEL (4),
        // TYPE_DISPLAYABLE (0) and any other int give false.
        if (theDisplayType==TYPE_HIDDEN_AT_PARENT_LEVEL || theDisplayType==TYPE_HIDDEN_AT_SITE_LEVEL ||
            theDisplayType==TYPE_HIDDEN_AT_SYSTEM_LEVEL) {
            atSiteSystemParentLevel = true;
        }
        return atSiteSystemParentLevel;
    }

    /**
     * Determines if for a given type name, the type is displayable: a type is displayable iff it was not
     * hidden at any level.
     * Note that we treat HIDDEN=PARENT/SITE/SYSTEM as "not displayable", i.e. such components are not shown in UI.
     */
    public boolean isTypeDisplayable() {
        boolean isDisplayable = false;
        // Only 0 counts as displayable, so every other value, including one outside the constants,
        // means hidden. An object built with the no-argument constructor starts at 0 and is
        // displayable.
        if (theDisplayType==TYPE_DISPLAYABLE) {
            isDisplayable = true;
        }
        return isDisplayable;
    }
    
    public String toString() {
        // This returns null for an object whose type name was never set.
        return theTypeName;
    }
}
