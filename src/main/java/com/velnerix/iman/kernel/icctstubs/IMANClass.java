/*
 * Client proxy for a class definition on the server, extending ObjectReference directly and
 * calling its inherited _invoke. Query methods fill holder arguments with the class name,
 * superclass and subclasses, attribute descriptions, initial values and bounds. Mutating methods
 * send attribute names as byte arrays together with int types, properties and flags. Each method
 * returns void and passes its operation name and its arguments in declared order.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface IMANClass: each operation travels through ObjectReference._invoke.
 */
public class IMANClass extends ObjectReference
{
    public void getClassName(byteSeq_tHolder cnameHolder) throws ICCTException
    {
        _invoke("getClassName", cnameHolder);
    }

    public void getSuperClass(uidValue_uHolder uidValueHolder) throws ICCTException
    {
        _invoke("getSuperClass", uidValueHolder);
    }

    public void getSubClasses(uidSeqValue_uHolder uidValueHolder) throws ICCTException
    {
        _invoke("getSubClasses", uidValueHolder);
    }

    /**
     * Fills eight holders; here the two reference-class holders are uidSeq_tHolder, where
     * getAllClassAttributesInfo uses uidValueSeq_tHolder in the same positions.
     */
    public void getAllDisplayableClassAttributes(stringSeq_tHolder namesHolder, stringSeq_tHolder displayNamesHolder, longSeq_tHolder typesHolder, longSeq_tHolder propertiesHolder, uidSeq_tHolder referenceClassesHolder, uidSeq_tHolder secondReferenceClassesHolder, longSeq_tHolder flagsHolder, longSeq_tHolder moreFlagsHolder) throws ICCTException
    {
        _invoke("getAllDisplayableClassAttributes", namesHolder, displayNamesHolder, typesHolder, propertiesHolder, referenceClassesHolder, secondReferenceClassesHolder, flagsHolder, moreFlagsHolder);
    }

    public void getAllClassAttributesInfo(stringSeq_tHolder namesHolder, stringSeq_tHolder displayNamesHolder, longSeq_tHolder typesHolder, longSeq_tHolder propertiesHolder, uidValueSeq_tHolder referenceClassesHolder, uidValueSeq_tHolder secondReferenceClassesHolder, longSeq_tHolder flagsHolder, longSeq_tHolder moreFlagsHolder) throws ICCTException
    {
        _invoke("getAllClassAttributesInfo", namesHolder, displayNamesHolder, typesHolder, propertiesHolder, referenceClassesHolder, secondReferenceClassesHolder, flagsHolder, moreFlagsHolder);
    }

    /**
     * Reads one attribute's initial value into a string holder; setAttributeInitialValue sends the
     * same stringValue_u type back.
     */
    public void getAttributeInitialValue(byte[] attributeName, stringValue_uHolder stringValueHolder) throws ICCTException
    {
        _invoke("getAttributeInitialValue", attributeName, stringValueHolder);
    }

    /**
     * The lower bound and the upper bound come back in two separate string holders, in that order.
     */
    public void getAttributeBounds(byte[] attributeName, stringValue_uHolder stringValueHolderLower, stringValue_uHolder stringValueHolderUpper) throws ICCTException
    {
        _invoke("getAttributeBounds", attributeName, stringValueHolderLower, stringValueHolderUpper);
    }

    /**
     * Sends attrNames ahead of the same eight holder types that getAllClassAttributesInfo fills.
     */
    public void getClassAttributesInfo(byte[][] attrNames, stringSeq_tHolder namesHolder, stringSeq_tHolder displayNamesHolder, longSeq_tHolder typesHolder, longSeq_tHolder propertiesHolder, uidValueSeq_tHolder referenceClassesHolder, uidValueSeq_tHolder secondReferenceClassesHolder, longSeq_tHolder flagsHolder, longSeq_tHolder moreFlagsHolder) throws ICCTException
    {
        _invoke("getClassAttributesInfo", attrNames, namesHolder, displayNamesHolder, typesHolder, propertiesHolder, referenceClassesHolder, secondReferenceClassesHolder, flagsHolder, moreFlagsHolder);
    }

    /**
     * Sends only the new class name; the pool code and a proxy for the new class come back in
     * holders.
     */
    public void createSubClass(byte[] classname, byteSeq_tHolder poolcodeHolder, IMANClassHolder newICCTHolder) throws ICCTException
    {
        _invoke("createSubClass", classname, poolcodeHolder, newICCTHolder);
    }

    /**
     * Sends ten arrays after the class name, all forwarded as given; only the pool code comes
     * back, not a class proxy as in createSubClass.
     */
    public void createSubClassWithAttrs(byte[] newclassName, byte[][] attrNames, int[] attributeTypes, int[] attributeProperties, uidValue_u[] attrReferences, int[] flags, int[] moreFlags, byte[][] initialValues, byte[][] lowerBounds, byte[][] upperBounds, byteSeq_tHolder poolcodeHolder) throws ICCTException
    {
        _invoke("createSubClassWithAttrs", newclassName, attrNames, attributeTypes, attributeProperties, attrReferences, flags, moreFlags, initialValues, lowerBounds, upperBounds, poolcodeHolder);
    }

    /**
     * Adds a single attribute; referenceClassTagValue is a uidValue_u rather than raw bytes.
     */
    public void addAttribute(byte[] attributeName, int attributeType, int property, uidValue_u referenceClassTagValue, int flags, int moreFlags) throws ICCTException
    {
        _invoke("addAttribute", attributeName, attributeType, property, referenceClassTagValue, flags, moreFlags);
    }

    public void removeAttribute(byte[] attributeName) throws ICCTException
    {
        _invoke("removeAttribute", attributeName);
    }

    public void setAttributeInitialValue(byte[] attributeName, stringValue_u stringValue) throws ICCTException
    {
        _invoke("setAttributeInitialValue", attributeName, stringValue);
    }

    /**
     * Sends the lower bound and then the upper bound, in the same order getAttributeBounds returns
     * them.
     */
    public void setAttributeBounds(byte[] attributeName, stringValue_u stringValueLower, stringValue_u stringValueUpper) throws ICCTException
    {
        _invoke("setAttributeBounds", attributeName, stringValueLower, stringValueUpper);
    }

    /**
     * Sends the same name and int pair as resetAttributeProperty; the two differ only in the
     * operation name.
     */
    public void setAttributeProperty(byte[] attributeName, int prop) throws ICCTException
    {
        _invoke("setAttributeProperty", attributeName, prop);
    }

    public void resetAttributeProperty(byte[] attributeName, int prop) throws ICCTException
    {
        _invoke("resetAttributeProperty", attributeName, prop);
    }

    public void setAttributeFlattening(byte[] attributeName, int flattening) throws ICCTException
    {
        _invoke("setAttributeFlattening", attributeName, flattening);
    }

    /**
     * Sends no arguments, so the only target is this proxy's own reference.
     */
    public void save() throws ICCTException
    {
        _invoke("save");
    }

    public void destroy() throws ICCTException
    {
        _invoke("destroy");
    }

}
