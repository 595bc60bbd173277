package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTypeService: each operation travels through ObjectReference._invoke.
 */
public class ICCTTypeService extends ObjectReference
{
    public void find(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("find", p0, p1);
    }

    public void getTypes(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getTypes", p0, p1, p2);
    }

    public void getTypeNameAndFactoryName(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getTypeNameAndFactoryName", p0, p1, p2);
    }

    public void getTypeName(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getTypeName", p0, p1);
    }

    public void getTypeNames(stringSeq_tHolder p0) throws ICCTException
    {
        _invoke("getTypeNames", p0);
    }

    public boolean isTypeOf(byte[] p0, stringValue_u[] p1) throws ICCTException
    {
        return _invoke(boolean.class, "isTypeOf", p0, p1);
    }

    public void createType(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createType", p0, p1, p2, p3);
    }

    public void removeType(byte[] p0) throws ICCTException
    {
        _invoke("removeType", p0);
    }

    public void getCreateProperties(byte[] p0, stringSeq_tHolder p1, booleanSeq_tHolder p2, booleanSeq_tHolder p3) throws ICCTException
    {
        _invoke("getCreateProperties", p0, p1, p2, p3);
    }

    public void getViewerProperties(byte[] p0, stringSeq_tHolder p1, booleanSeq_tHolder p2, booleanSeq_tHolder p3) throws ICCTException
    {
        _invoke("getViewerProperties", p0, p1, p2, p3);
    }

    public void getObjectType(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getObjectType", p0, p1);
    }

    public void getObjectTypes(byte[][] p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getObjectTypes", p0, p1);
    }

    public void getCompoundPropertyDefs(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getCompoundPropertyDefs", p0, p1, p2);
    }

    public void createCompoundPropertyDef(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4, boolean p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("createCompoundPropertyDef", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void modifyCompoundPropertyDef(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5, boolean p6) throws ICCTException
    {
        _invoke("modifyCompoundPropertyDef", p0, p1, p2, p3, p4, p5, p6);
    }

    public void modifyPropRule(byte[] p0, byte[] p1, propRuleInfo_s p2) throws ICCTException
    {
        _invoke("modifyPropRule", p0, p1, p2);
    }

    public void createPropRule(propRuleInfo_s p0) throws ICCTException
    {
        _invoke("createPropRule", p0);
    }

    public void deletePropRule(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("deletePropRule", p0, p1);
    }

    public void isPropRuleInherited(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("isPropRuleInherited", p0, p1, p2);
    }

    public void getPropertyRules(byte[] p0, propRuleInfoSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getPropertyRules", p0, p1);
    }

    public void showTypes(uidValue_u p0, byte[][] p1) throws ICCTException
    {
        _invoke("showTypes", p0, p1);
    }

    public void hideTypes(uidValue_u p0, byte[][] p1) throws ICCTException
    {
        _invoke("hideTypes", p0, p1);
    }

    public void showAndHideTypes(uidValue_u p0, byte[] p1, stringSeqValue_u p2, stringSeqValue_u p3) throws ICCTException
    {
        _invoke("showAndHideTypes", p0, p1, p2, p3);
    }

    public void getTypeDisplaySummaryForAccessors(uidValue_u[] p0, stringValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("getTypeDisplaySummaryForAccessors", p0, p1);
    }

    public void getTypeDisplaySummaryForTypes(byte[][] p0, stringValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("getTypeDisplaySummaryForTypes", p0, p1);
    }

    public void getDisplayableTypesForClassAndAccessor(byte[] p0, uidValue_u p1, boolean p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getDisplayableTypesForClassAndAccessor", p0, p1, p2, p3);
    }

    public void getHiddenTypesForClassAndAccessor(byte[] p0, uidValue_u p1, boolean p2, stringSeqValue_uHolder p3, longSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getHiddenTypesForClassAndAccessor", p0, p1, p2, p3, p4);
    }

    public void getTypeInfoHierarchy(stringValue_u p0, boolean p1, TypeInfoHierarchySeq_tHolder p2) throws ICCTException
    {
        _invoke("getTypeInfoHierarchy", p0, p1, p2);
    }

    public void getObjectTypesForQueryResult(byte[][] p0, byte[] p1, uidValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("getObjectTypesForQueryResult", p0, p1, p2);
    }

    public void getChildTypeNames(byte[] p0, byte[] p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getChildTypeNames", p0, p1, p2);
    }

}
