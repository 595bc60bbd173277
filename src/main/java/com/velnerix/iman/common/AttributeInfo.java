package com.velnerix.iman.common;

import com.velnerix.iman.kernel.IMANClass;

/**
 * This class holds data about an IMAN Attribute.
 */
public class AttributeInfo {
    /**
     * A plain value holder. No field is validated, and unset fields stay null or 0.
     */
    private String attributeName;
    private int attributeType;
    private int attributeSize;
    private IMANClass referencedClass;
    private String initialValue;
    /**
     * The bounds and the initial value are kept as strings exactly as given. Nothing here parses
     * them or checks lower against upper.
     */
    private String lowerBound;
    private String upperBound;
    private int arrayIndicator;
    /**
     * arrayIndicator and attributeDescriptor are stored as raw ints with no range check.
     */
    private int attributeDescriptor;

    /**
     * Returns the arrayIndicator of this AttributeInfo.
     * @return Returns the arrayIndicator.
     */
    public int getArrayIndicator() {
        return arrayIndicator;
    }
    /**
     * Set the arrayIndicator of this AttributeInfo.
     * @param arrayIndicator The arrayIndicator to set.
     */
    public void setArrayIndicator(int arrayIndicator) {
        // Every setter overwrites its field unconditionally and accepts null where the type allows
        // it.
        this.arrayIndicator = arrayIndicator;
    }
    /**
     * Returns the attributeDescriptor of this AttributeInfo.
     * @return Returns the attributeDescriptor.
     */
    public int getAttributeDescriptor() {
        return attributeDescriptor;
    }
    /**
     * Set the attributeDescriptor of this AttributeInfo.
     * @param attributeDescriptor The attributeDescriptor to set.
     */
    public void setAttributeDescriptor(int attributeDescriptor) {
        this.attributeDescriptor = attributeDescriptor;
    }
    /**
     * Returns the attributeName of this AttributeInfo.
     * @return Returns the attributeName.
     */
    public String getAttributeName() {
        return attributeName;
    }
    /**
     * Set the attributeName of this AttributeInfo.
     * @param attributeName The attributeName to set.
     */
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }
    /**
     * Returns the attributeSize of this AttributeInfo.
     * @return Returns the attributeSize.
     */
    public int getAttributeSize() {
        return attributeSize;
    }
    /**
     * Set the attributeSize of this AttributeInfo.
     * @param attributeSize The attributeSize to set.
     */
    public void setAttributeSize(int attributeSize) {
        this.attributeSize = attributeSize;
    }
    /**
     * Returns the attributeType of this AttributeInfo.
     * @return Returns the attributeType.
     */
    public int getAttributeType() {
        return attributeType;
    }
    /**
     * Set the attributeType of this AttributeInfo.
     * @param attributeType The attributeType to set.
     */
    public void setAttributeType(int attributeType) {
        this.attributeType = attributeType;
    }
    /**
     * Returns the initialValue of this AttributeInfo.
     * @return Returns the initialValue.
     */
    public String getInitialValue() {
        return initialValue;
    }
    /**
     * Set the initialValue of this AttributeInfo.
     * @param initialValue The initialValue to set.
     */
    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }
    /**
     * Returns the lowerBound of this AttributeInfo.
     * @return Returns the lowerBound.
     */
    public String getLowerBound() {
        return lowerBound;
    }
    /**
     * Set the lowerBound of this AttributeInfo.
     * @param lowerBound The lowerBound to set.
     */
    public void setLowerBound(String lowerBound) {
        this.lowerBound = lowerBound;
    }
    /**
     * Returns the referencedClass of this AttributeInfo.
     * @return Returns the referencedClass.
     */
    public IMANClass getReferencedClass() {
        return referencedClass;
    }
    /**
     * Set the referencedClass of this AttributeInfo.
     * @param referencedClass The referencedClass to set.
     */
    public void setReferencedClass(IMANClass referencedClass) {
        // The reference is stored as passed and shared with the caller.
        this.referencedClass = referencedClass;
    }
    /**
     * Returns the upperBound of this AttributeInfo.
     * @return Returns the upperBound.
     */
    public String getUpperBound() {
        return upperBound;
    }
    /**
     * Set the upperBound of this AttributeInfo.
     * @param upperBound The upperBound to set.
     */
    public void setUpperBound(String upperBound) {
        this.upperBound = upperBound;
    }
}
