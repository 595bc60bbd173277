package com.velnerix.iman.kernel;

import java.util.Vector;

/**
 * <code>IMANPropertyDescriptor</code> provides control over how a
 * component property is represented in the clientside.
 * <p>
 * <code>IMANPropertyDescriptor</code> specifies property type and whether
 * it should be modifiable, array, requiring a list of values to input the value.
 * For a <code>STRING</code> property, a maximum length specifies the string length.
 */
public class IMANPropertyDescriptor implements Comparable {

    private int propertyType;
    /**
     * Only the constructors taking propertyType2 set it; otherwise it stays 0, and
     * completeLoadingCache never updates it.
     */
    private int propertyType2;

    private boolean array;
    private boolean displayable;
    private boolean modifiable;
    private boolean enabled;
    private boolean required;

    private String propertyName;
    private String displayName;

    private IMANComponentType componentType;
    private String lovUid;

    /**
     * While false, every getter of a cached attribute first calls
     * componentType.loadPropertyDescriptorCache; here only the full constructors and
     * completeLoadingCache set it to true.
     */
    private boolean isCached;
    private int maxStringLength;
    /**
     * Packed value built by IMANComponentListOfValues.getSpecifier and read back through its
     * ask...FromSpecifier methods.
     */
    private int attachedSpecifier = 0;
    private String[] interdependentProps = null;
    /**
     * Set only by the public full constructor; otherwise null when getLOV looks the list up.
     */
    private String lovTypeUid;

    /**
     * Produces a fully cached descriptor, so no lazy load ever happens, but componentType is left
     * null; getLOV with a non-empty lovUid and getLOVAttachedProperties need setComponentType
     * first.
     */
    public IMANPropertyDescriptor(String type, String propertyName, String displayName, int propertyType, int propertyType2, boolean array, boolean modifiable,
                                  boolean displayable, boolean enabled, boolean required, String lovUid, String lovtype, int attachedSpecifier, String[] interdependentProps,
                                  int maxStringLength) {

        this.propertyName = propertyName;
        this.displayName = displayName;
        this.propertyType = propertyType;
        this.propertyType2 = propertyType2;
        this.array = array;
        this.modifiable = modifiable;
        this.displayable = displayable;
        this.enabled = enabled;
        this.required = required;
        this.lovUid = lovUid;
        this.lovTypeUid = lovtype;
        this.attachedSpecifier = attachedSpecifier;
        this.maxStringLength = maxStringLength;
        this.interdependentProps = interdependentProps;
        isCached = true;
    }

    /**
     * The constructor with all parameters should be used instead of this method.
     * 
     * @param componentType
     * @param propertyName
     * @param displayName
     * @param propertyType
     * @param array
     * @param modifiable
     * @param displayable
     * @param enabled
     * @param required
     * @param lovUid
     * @param attachedSpecifier
     * @param interdependentProps
     * @param maxStringLength
     */
    IMANPropertyDescriptor(IMANComponentType componentType, String propertyName, String displayName, int propertyType, boolean array, boolean modifiable,
                           boolean displayable, boolean enabled, boolean required, String lovUid, int attachedSpecifier, String[] interdependentProps,
                           int maxStringLength) {

        // This form leaves propertyType2 at 0 and lovTypeUid null.
        this.componentType = componentType;
        this.propertyName = propertyName;
        this.displayName = displayName;
        this.propertyType = propertyType;
        this.array = array;
        this.modifiable = modifiable;
        this.displayable = displayable;
        this.enabled = enabled;
        this.required = required;
        this.lovUid = lovUid;
        isCached = true;
        this.attachedSpecifier = attachedSpecifier;
        this.interdependentProps = interdependentProps;
        this.maxStringLength = maxStringLength;
    }

    /**
     * Same as the form above but also sets propertyType2; lovTypeUid stays null.
     */
    IMANPropertyDescriptor(IMANComponentType componentType, String propertyName, String displayName, int propertyType, int propertyType2, boolean array,
                           boolean modifiable, boolean displayable, boolean enabled, boolean required, String lovUid, int attachedSpecifier,
                           String[] interdependentProps, int maxStringLength) {

        this.componentType = componentType;
        this.propertyName = propertyName;
        this.displayName = displayName;
        this.propertyType = propertyType;
        this.propertyType2 = propertyType2;
        this.array = array;
        this.modifiable = modifiable;
        this.displayable = displayable;
        this.enabled = enabled;
        this.required = required;
        this.lovUid = lovUid;
        isCached = true;
        this.attachedSpecifier = attachedSpecifier;
        this.interdependentProps = interdependentProps;
        this.maxStringLength = maxStringLength;
    }

    /**
     * Creates a <code>IMANPropertyDescriptor</code> instance.
     * 
     * @param propertyName
     *            property name
     * @param displayName
     *            property display name
     */
    public IMANPropertyDescriptor(IMANComponentType componentType, String propertyName, String displayName) {
        this.componentType = componentType;
        this.propertyName = propertyName;
        this.displayName = displayName;
        this.lovUid = IMANComponent.NULLUID;

        // Left uncached, so the first read of any attribute other than the names and component
        // type loads it through componentType, which must not be null by then.
        isCached = false;
    }

    /**
     * Sets the Component Type.
     * 
     * @param componentType
     *            component type
     */
    public void setComponentType(IMANComponentType componentType) {
        this.componentType = componentType;
    }

    /**
     * Returns property name.
     * 
     * @return the property name.
     */
    public String getName() {
        return propertyName;
    }

    /**
     * Returns property display name.
     * 
     * @return the property display name.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // compareTo sorts by this value, so changing it changes sort order.
        return displayName;
    }

    /**
     * Returns property type.
     * 
     * @return the property type.
     */
    public int getType() {
        checkCache();
        return propertyType;
    }

    /**
     * Returns property type2.
     * 
     * @return the property type2.
     */
    public int getType2() {
        checkCache();
        return propertyType2;
    }

    /**
     * Returns whether this property is displayable.
     * 
     * @return <code>true</code> if this property is displayable, <code>false</code> otherwise.
     */
    public boolean isDisplayable() {
        checkCache();
        return displayable;
    }

    /**
     * Returns whether this property is modifiable.
     * 
     * @return <code>true</code> if this property is modifiable, <code>false</code> otherwise.
     */
    public boolean isModifiable() {
        checkCache();
        return modifiable;
    }

    /**
     * Returns whether this property is enabled.
     * 
     * @return <code>true</code> if this property is enabled, <code>false</code> otherwise.
     */
    public boolean isEnabled() {
        checkCache();
        // An unmodifiable property always reports disabled, whatever enabled holds.
        return (modifiable) ? enabled : false;
    }

    /**
     * Returns whether this property is required.
     * 
     * @return <code>true</code> if this property is required, <code>false</code> otherwise.
     */
    public boolean isRequired() {
        checkCache();
        return required;
    }

    /**
     * Returns the max string length.
     * 
     * @return the max string length
     */
    public int getMaxStringLength() {
        checkCache();
        return maxStringLength;
    }

    /**
     * Returns the <code>IMANComponentType</code> for this property.
     * 
     * @return the <code>IMANComponentType</code> for this property.
     */
    public IMANComponentType getTypeComponent() {
        return componentType;
    }

    /**
     * Returns the property array status.
     * 
     * @return <code>true</code> if this is a array, <code>false</code> otherwise.
     */
    public boolean isArray() {
        checkCache();
        return array;
    }

    /**
     * Returns the list of values attached to this property.
     * 
     * @return the list of values, or <code>null</code> if none is attached.
     */
    public IMANComponentListOfValues getLOV() {
        checkCache();
        IMANComponentListOfValues lov = null;
        // NULLUID is compared by reference, not with equals. Only the first element of the lookup
        // result is used.
        if (lovUid != IMANComponent.NULLUID && lovUid.length() > 0) {
            lov = (IMANComponentListOfValues) componentType.getIMANComponentManager().getAccessibleComponentsGivenUids(new String[] { lovUid },
                                                                                                                                new String[] { lovTypeUid })[0];
        }
        return lov;
    }

    /**
     * Set a <code>IMANComponentListOfValues</code> instance as the list of value for this property.
     * 
     * @param lov
     *            a <code>IMANComponentListOfValues</code> instance.
     * @param attachedOrder
     *            the order of the property that the list of values attached to.
     * @param attachedPropertyNumber
     *            the number of the property that a list of values attached to
     * @param isDescriptionAttachment
     *            whether the list of values is attached to the description property
     */
    public void setLOV(IMANComponentListOfValues lov, int attachedOrder, int attachedPropertyNumber, boolean isDescriptionAttachment) {
        if (lov == null) {
            lovUid = null;
        } else {
            lovUid = lov.getUid();
        }
        attachedSpecifier = IMANComponentListOfValues.getSpecifier(attachedOrder, attachedPropertyNumber, isDescriptionAttachment);
        // Marks the descriptor uncached, so the next attribute read reloads through componentType,
        // and any values it passes to completeLoadingCache replace those set here.
        isCached = false;
    }

    /**
     * Determines whether or not this is a property of the given type.
     * 
     * @param type
     *            property type.
     * @return <code>true</code> if this is the given property type, <code>false</code> otherwise.
     */
    public boolean isType(int type) {
        checkCache();
        return propertyType == type;
    }

    /**
     * Requires componentType to be non-null whenever isCached is false.
     */
    void checkCache() {
        if (!isCached) {
            componentType.loadPropertyDescriptorCache(this);
        }
    }

    /**
     * Does not touch propertyType2, lovTypeUid, componentType or the names.
     */
    void completeLoadingCache(int propertyType, boolean array, boolean modifiable, boolean displayable, boolean enabled, boolean required, String lovUid,
                              int attachedSpecifier, String[] interdependentProps, int maxStringLength) {

        this.propertyType = propertyType;
        this.array = array;
        this.modifiable = modifiable;
        this.displayable = displayable;
        this.enabled = enabled;
        this.required = required;
        this.lovUid = lovUid;
        isCached = true;
        this.attachedSpecifier = attachedSpecifier;
        this.interdependentProps = interdependentProps;
        this.maxStringLength = maxStringLength;
    }

    public int compareTo(Object obj) {
        // Orders by display name, ignoring case, so "abc" compares as 0 to "ABC". Because equals
        // matches by internal name, two descriptors can compare as 0 yet be unequal. A null
        // display name or null obj throws NullPointerException.
        return toString().toUpperCase().compareTo(obj.toString().toUpperCase());
    }

    /**
     * Get the order of the property that the list of values attaches to.
     * 
     * @return order of the property that the list of values attaches to.
     */
    public int getLOVAttachedOrder() {
        checkCache();
        return IMANComponentListOfValues.askOrderFromSpecifier(attachedSpecifier);
    }

    /**
     * Get the ordinal number of the property that the list of values attaches to.
     * 
     * @return the ordinal number of the property that the list of values attaches to.
     */
    public int getLOVAttachedParentNumber() {
        checkCache();
        return IMANComponentListOfValues.askParentNumFromSpecifier(attachedSpecifier);
    }

    /**
     * Gets if the list of values attaches to description property.
     * 
     * @return if list of values attaches to description property.
     */
    public boolean isDescriptionAttachment() {
        checkCache();
        return IMANComponentListOfValues.askDescAttachFromSpecifier(attachedSpecifier);
    }

    /**
     * Gets if the list of value is interdependent.
     * 
     * @return if list of values is interdependent.
     */
    public boolean isInterdepenentAttachment() {
        checkCache();
        return IMANComponentListOfValues.askIsInterdependentFromSpecifier(attachedSpecifier);
    }

    /**
     * Get interdependent property names.
     */
    public String[] getInterdependentPropertyNames() {
        checkCache();
        return interdependentProps;
    }

    /**
     * Get properties that attaches to given list of values.
     */
    protected IMANPropertyDescriptor[] getLOVAttachedProperties(IMANComponentListOfValues lov) {
        IMANPropertyDescriptor[] allDescriptors = componentType.getPropertyDescriptors();
        Vector lovAttachedDescriptor = new Vector();
        for (int i = 0; i < allDescriptors.length; i++) {
            // Matches by reference, so a descriptor counts only if its getLOV returns this same
            // instance; each call performs a component lookup.
            if (allDescriptors[i].getLOV() == lov) {
                lovAttachedDescriptor.addElement(allDescriptors[i]);
            }
        }
        IMANPropertyDescriptor[] returnDescriptor = null;
        // Never returns null; no match gives an empty array.
        if (lovAttachedDescriptor.size() > 0) {
            returnDescriptor = (IMANPropertyDescriptor[]) lovAttachedDescriptor.toArray(new IMANPropertyDescriptor[lovAttachedDescriptor.size()]);
        } else {
            returnDescriptor = new IMANPropertyDescriptor[0];
        }
        return returnDescriptor;
    }
    
    /** {@inheritDoc} */
    
    public boolean equals(Object object) {
        boolean equals = this == object;

        if (equals) {
            return equals;
        }

        if (object instanceof IMANPropertyDescriptor) {
            // The name of each descriptor must be non-null.
            equals = ((IMANPropertyDescriptor) object).getName().equals(this.getName());

        } else if (object instanceof String) {
            // A String matches either the internal or the display name. String.equals never
            // accepts a descriptor, so this match only holds in one direction.
            equals =
                     this.getName().equals(object) || this.getDisplayName().equals(object);
        }

        return equals;
    }

    /** {@inheritDoc} */
    public int hashCode() {
        return getName().hashCode();
    }

}
