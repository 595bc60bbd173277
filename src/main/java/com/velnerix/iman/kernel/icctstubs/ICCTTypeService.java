/*
 * Forwards type-system operations through _invoke: type lookups by name or uid, creating and
 * removing types, compound property definitions, property rules, and showing or hiding types for a
 * group or accessor. Each method passes a fixed operation name and then its arguments in
 * declaration order. The string literal, not the Java method name, is what reaches _invoke as the
 * operation name, so renaming one leaves the other unchanged. Results come back in holders, except
 * for isTypeOf, the only method that returns a value.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTypeService: each operation travels through ObjectReference._invoke.
 */
public class ICCTTypeService extends ObjectReference
{
    /**
     * The type name goes out as raw bytes, and the uid comes back in uidHolder, which callers read
     * after the call returns.
     */
    public void find(byte[] typeName, byteSeq_tHolder uidHolder) throws ICCTException
    {
        _invoke("find", typeName, uidHolder);
    }

    /**
     * A single call fills two holders, one for type uids and one for factory uids.
     */
    public void getTypes(byte[] typeName, uidSeqValue_uHolder typeUidsHolder, uidSeqValue_uHolder factoryUidsHolder) throws ICCTException
    {
        _invoke("getTypes", typeName, typeUidsHolder, factoryUidsHolder);
    }

    /**
     * Takes the same typeUid and name holder as getTypeName and adds a second holder for the
     * factory.
     */
    public void getTypeNameAndFactoryName(byte[] typeUid, byteSeq_tHolder typeNameUidsHolder, byteSeq_tHolder typeNameUidsFactoryHolder) throws ICCTException
    {
        _invoke("getTypeNameAndFactoryName", typeUid, typeNameUidsHolder, typeNameUidsFactoryHolder);
    }

    public void getTypeName(byte[] typeUid, byteSeq_tHolder typeNameUidsHolder) throws ICCTException
    {
        _invoke("getTypeName", typeUid, typeNameUidsHolder);
    }

    /**
     * Takes no input; its only argument is the holder that receives the names.
     */
    public void getTypeNames(stringSeq_tHolder stringSeqHolder) throws ICCTException
    {
        _invoke("getTypeNames", stringSeqHolder);
    }

    /**
     * Uses the typed _invoke overload with boolean.class to get its result as a return value, and
     * sends several stringValue_u names in one call.
     */
    public boolean isTypeOf(byte[] objectUid, stringValue_u[] typeNames) throws ICCTException
    {
        return _invoke(boolean.class, "isTypeOf", objectUid, typeNames);
    }

    /**
     * The type and parent names go out as bytes, and two holders receive the created type uid and
     * its factory uid.
     */
    public void createType(byte[] typeName, byte[] parentTypeName, byteSeq_tHolder createdTypeUidHolder, byteSeq_tHolder createdTypeFactoryUidHolder) throws ICCTException
    {
        _invoke("createType", typeName, parentTypeName, createdTypeUidHolder, createdTypeFactoryUidHolder);
    }

    public void removeType(byte[] typeUid) throws ICCTException
    {
        _invoke("removeType", typeUid);
    }

    /**
     * getCreateProperties and getViewerProperties have identical signatures and differ only in the
     * operation string, so swapping the literals would swap their behaviour without any compile
     * error.
     */
    public void getCreateProperties(byte[] typeName, stringSeq_tHolder creatablePropsHolder, booleanSeq_tHolder propertiesIdxsHolder, booleanSeq_tHolder hiddenAttributesHolder) throws ICCTException
    {
        _invoke("getCreateProperties", typeName, creatablePropsHolder, propertiesIdxsHolder, hiddenAttributesHolder);
    }

    public void getViewerProperties(byte[] typeName, stringSeq_tHolder creatablePropsHolder, booleanSeq_tHolder propertiesIdxsHolder, booleanSeq_tHolder hiddenAttributesHolder) throws ICCTException
    {
        _invoke("getViewerProperties", typeName, creatablePropsHolder, propertiesIdxsHolder, hiddenAttributesHolder);
    }

    /**
     * Takes a single object uid; getObjectTypes takes a byte[][] of uids and returns all results
     * in one uidSeqValue_uHolder.
     */
    public void getObjectType(byte[] objectUid, byteSeq_tHolder uidHolder) throws ICCTException
    {
        _invoke("getObjectType", objectUid, uidHolder);
    }

    public void getObjectTypes(byte[][] objectUids, uidSeqValue_uHolder uidSeqHolder) throws ICCTException
    {
        _invoke("getObjectTypes", objectUids, uidSeqHolder);
    }

    /**
     * Definitions come back as two uid sequences, one for components and one for factories.
     */
    public void getCompoundPropertyDefs(byte[] typeName, uidSeqValue_uHolder componentUidHolder, uidSeqValue_uHolder factoryUidHolder) throws ICCTException
    {
        _invoke("getCompoundPropertyDefs", typeName, componentUidHolder, factoryUidHolder);
    }

    /**
     * isArray is sent as a boolean here, while the argument of the same name in
     * modifyCompoundPropertyDef is a byte[].
     */
    public void createCompoundPropertyDef(byte[] typeName, byte[] propertyName, byte[] surrogateTypeName, byte[] propertyDescription, byte[] propertyLongDescription, boolean isArray, byteSeq_tHolder uidHolder, byteSeq_tHolder factoryHolder) throws ICCTException
    {
        _invoke("createCompoundPropertyDef", typeName, propertyName, surrogateTypeName, propertyDescription, propertyLongDescription, isArray, uidHolder, factoryHolder);
    }

    /**
     * The property is addressed by its uid rather than by type and property name; isConstant is
     * the only boolean argument.
     */
    public void modifyCompoundPropertyDef(byte[] propertyUid, byte[] surrogateTypeName, byte[] propertyDescription, byte[] propertyLongDescription, byte[] isArray, byte[] runtimeProperty, boolean isConstant) throws ICCTException
    {
        _invoke("modifyCompoundPropertyDef", propertyUid, surrogateTypeName, propertyDescription, propertyLongDescription, isArray, runtimeProperty, isConstant);
    }

    /**
     * modifyPropRule and deletePropRule identify a rule by type name and property name, while
     * createPropRule receives only a propRuleInfo_s.
     */
    public void modifyPropRule(byte[] typeName, byte[] propertyName, propRuleInfo_s propRuleInfoS) throws ICCTException
    {
        _invoke("modifyPropRule", typeName, propertyName, propRuleInfoS);
    }

    public void createPropRule(propRuleInfo_s propRuleInfoS) throws ICCTException
    {
        _invoke("createPropRule", propRuleInfoS);
    }

    public void deletePropRule(byte[] typeName, byte[] propertyName) throws ICCTException
    {
        _invoke("deletePropRule", typeName, propertyName);
    }

    /**
     * The answer comes back in a BooleanHolder instead of a return value, unlike isTypeOf.
     */
    public void isPropRuleInherited(byte[] typeName, byte[] propertyName, BooleanHolder isPropRuleInherited) throws ICCTException
    {
        _invoke("isPropRuleInherited", typeName, propertyName, isPropRuleInherited);
    }

    public void getPropertyRules(byte[] typeName, propRuleInfoSeqValue_uHolder propertyRules) throws ICCTException
    {
        _invoke("getPropertyRules", typeName, propertyRules);
    }

    /**
     * showTypes and hideTypes take the same group wrapper and byte[][] of type uids; only the
     * operation string tells them apart.
     */
    public void showTypes(uidValue_u groupUid, byte[][] typeUids) throws ICCTException
    {
        _invoke("showTypes", groupUid, typeUids);
    }

    public void hideTypes(uidValue_u groupUid, byte[][] typeUids) throws ICCTException
    {
        _invoke("hideTypes", groupUid, typeUids);
    }

    /**
     * Additions and removals go out in one call, both as stringValue_u sequences for the given
     * className.
     */
    public void showAndHideTypes(uidValue_u accessLike, byte[] className, stringSeqValue_u addStrSeq, stringSeqValue_u removeStrSeq) throws ICCTException
    {
        _invoke("showAndHideTypes", accessLike, className, addStrSeq, removeStrSeq);
    }

    /**
     * The ForAccessors variant takes uidValue_u wrappers and the ForTypes variant takes raw
     * byte[][]; both fill a stringValueSeq_tHolder.
     */
    public void getTypeDisplaySummaryForAccessors(uidValue_u[] listUids, stringValueSeq_tHolder accessorsHolder) throws ICCTException
    {
        _invoke("getTypeDisplaySummaryForAccessors", listUids, accessorsHolder);
    }

    public void getTypeDisplaySummaryForTypes(byte[][] types, stringValueSeq_tHolder typesHolder) throws ICCTException
    {
        _invoke("getTypeDisplaySummaryForTypes", types, typesHolder);
    }

    /**
     * forCreation is forwarded unchanged; getHiddenTypesForClassAndAccessor uses the same inputs
     * and adds tagsHolder for long values.
     */
    public void getDisplayableTypesForClassAndAccessor(byte[] className, uidValue_u uidValueLike, boolean forCreation, stringSeqValue_uHolder typeNameHolder) throws ICCTException
    {
        _invoke("getDisplayableTypesForClassAndAccessor", className, uidValueLike, forCreation, typeNameHolder);
    }

    public void getHiddenTypesForClassAndAccessor(byte[] className, uidValue_u uidValue, boolean forCreation, stringSeqValue_uHolder typeNameHolder, longSeqValue_uHolder tagsHolder) throws ICCTException
    {
        _invoke("getHiddenTypesForClassAndAccessor", className, uidValue, forCreation, typeNameHolder, tagsHolder);
    }

    /**
     * fullHier is forwarded as a flag together with the single stringValue_u.
     */
    public void getTypeInfoHierarchy(stringValue_u stringValue, boolean fullHier, TypeInfoHierarchySeq_tHolder typeInfoHierarchy) throws ICCTException
    {
        _invoke("getTypeInfoHierarchy", stringValue, fullHier, typeInfoHierarchy);
    }

    /**
     * Sends a list of uids plus one separate uid and fills a uidValueSeq_tHolder.
     */
    public void getObjectTypesForQueryResult(byte[][] uids, byte[] uid, uidValueSeq_tHolder uidsHolder) throws ICCTException
    {
        _invoke("getObjectTypesForQueryResult", uids, uid, uidsHolder);
    }

    /**
     * Sends both a type name and a parent type uid; the names come back in childTypeNames.
     */
    public void getChildTypeNames(byte[] typeName, byte[] parentTypeUid, stringSeqValue_uHolder childTypeNames) throws ICCTException
    {
        _invoke("getChildTypeNames", typeName, parentTypeUid, childTypeNames);
    }

}
