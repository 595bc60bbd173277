package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCT: each operation travels through ObjectReference._invoke.
 */
public class ICCT extends ObjectReference
{
    public void getAvailableRelationInfo(availableRelInfoSeq_tHolder p0) throws ICCTException
    {
        _invoke("getAvailableRelationInfo", p0);
    }

    public void isTypeOfOnArray(byte[][] p0, booleanSeq_tHolder p1) throws ICCTException
    {
        _invoke("isTypeOfOnArray", p0, p1);
    }

    public void getClassHierarchy(stringSeq_tHolder p0) throws ICCTException
    {
        _invoke("getClassHierarchy", p0);
    }

    public void extent(boolean p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("extent", p0, p1, p2);
    }

    public void extentPersistent(boolean p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("extentPersistent", p0, p1, p2);
    }

    public void getRelatedTypes(uidSeqValue_uHolder p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getRelatedTypes", p0, p1);
    }

    public void copyWSORecursively(byte[] p0, byte[] p1, byte[] p2, stringValue_u p3, stringValue_u p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("copyWSORecursively", p0, p1, p2, p3, p4, p5);
    }

    public void getProperty(byte[] p0, byte[] p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("getProperty", p0, p1, p2);
    }

    public void setLogicalProperty(byte[] p0, byte[] p1, booleanValue_u p2) throws ICCTException
    {
        _invoke("setLogicalProperty", p0, p1, p2);
    }

    public void getAllProperties(byte[] p0, stringSeq_tHolder p1, stringValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("getAllProperties", p0, p1, p2);
    }

    public void getPropertiesSet(byte[][] p0, byte[][] p1, stringValueSeqSeq_tHolder p2) throws ICCTException
    {
        _invoke("getPropertiesSet", p0, p1, p2);
    }

    public void setIMANPropertiesSet(byte[][] p0, byte[][][] p1, propertyData_u[][] p2, stringValueSeqSeq_tHolder p3) throws ICCTException
    {
        _invoke("setIMANPropertiesSet", p0, p1, p2, p3);
    }

    public void getIMANPropertiesSetWithErrors(byte[][] p0, byte[][] p1, stringValueSeqSeq_tHolder p2, propertyDataSeqSeq_tHolder p3, booleanSeqSeq_tHolder p4, errorInfoValueSeqSeq_tHolder p5) throws ICCTException
    {
        _invoke("getIMANPropertiesSetWithErrors", p0, p1, p2, p3, p4, p5);
    }

    public void getProperties(byte[] p0, byte[][] p1, stringValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("getProperties", p0, p1, p2);
    }

    public void setProperties(byte[] p0, byte[][] p1, stringValue_u[] p2) throws ICCTException
    {
        _invoke("setProperties", p0, p1, p2);
    }

    public void setProperty(byte[] p0, byte[] p1, stringValue_u p2) throws ICCTException
    {
        _invoke("setProperty", p0, p1, p2);
    }

    public void setPropertiesSet(byte[][] p0, byte[][][] p1, propertyData_u[][] p2) throws ICCTException
    {
        _invoke("setPropertiesSet", p0, p1, p2);
    }

    public void getIMANProperty(byte[] p0, byte[] p1, stringValue_uHolder p2, propertyData_uHolder p3, BooleanHolder p4) throws ICCTException
    {
        _invoke("getIMANProperty", p0, p1, p2, p3, p4);
    }

    public void getIMANPropertyStringArray(byte[] p0, byte[] p1, stringValueSeq_tHolder p2, BooleanHolder p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("getIMANPropertyStringArray", p0, p1, p2, p3, p4);
    }

    public void getIMANPropertyDateArray(byte[] p0, byte[] p1, stringValueSeq_tHolder p2, BooleanHolder p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("getIMANPropertyDateArray", p0, p1, p2, p3, p4);
    }

    public void getIMANPropertyDoubleArray(byte[] p0, byte[] p1, doubleValueSeq_tHolder p2, BooleanHolder p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("getIMANPropertyDoubleArray", p0, p1, p2, p3, p4);
    }

    public void getIMANPropertyFloatArray(byte[] p0, byte[] p1, floatValueSeq_tHolder p2, BooleanHolder p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("getIMANPropertyFloatArray", p0, p1, p2, p3, p4);
    }

    public void getIMANPropertyIntArray(byte[] p0, byte[] p1, longValueSeq_tHolder p2, BooleanHolder p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("getIMANPropertyIntArray", p0, p1, p2, p3, p4);
    }

    public void getIMANPropertyLogicalArray(byte[] p0, byte[] p1, booleanValueSeq_tHolder p2, BooleanHolder p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("getIMANPropertyLogicalArray", p0, p1, p2, p3, p4);
    }

    public void getIMANPropertyUidArray(byte[] p0, byte[] p1, uidValueSeq_tHolder p2, uidValueSeq_tHolder p3, BooleanHolder p4, stringValue_uHolder p5) throws ICCTException
    {
        _invoke("getIMANPropertyUidArray", p0, p1, p2, p3, p4, p5);
    }

    public void getIMANPropertiesWithErrors(byte[] p0, byte[][] p1, stringValueSeq_tHolder p2, propertyDataSeq_tHolder p3, booleanSeq_tHolder p4, errorInfoValueSeq_tHolder p5) throws ICCTException
    {
        _invoke("getIMANPropertiesWithErrors", p0, p1, p2, p3, p4, p5);
    }

    public void changeOwner(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("changeOwner", p0, p1, p2);
    }

    public void generateName(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5, byte[] p6, byte[] p7, stringValue_uHolder p8) throws ICCTException
    {
        _invoke("generateName", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void getTypeNames(byte[] p0, stringValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("getTypeNames", p0, p1);
    }

    public void getDisplayableTypeNames(byte[] p0, boolean p1, stringValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("getDisplayableTypeNames", p0, p1, p2);
    }

    public void getTypeNamesSet(byte[][] p0, stringValueSeqSeq_tHolder p1) throws ICCTException
    {
        _invoke("getTypeNamesSet", p0, p1);
    }

    public void setIMANProperties(byte[] p0, byte[][] p1, propertyData_u[] p2, stringValueSeq_tHolder p3) throws ICCTException
    {
        _invoke("setIMANProperties", p0, p1, p2, p3);
    }

    public void save(byte[] p0) throws ICCTException
    {
        _invoke("save", p0);
    }

    public void removeRelated(uidValue_u p0, byte[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("removeRelated", p0, p1, p2);
    }

    public void moveOp(byte[] p0, byte[][] p1, int p2) throws ICCTException
    {
        _invoke("moveOp", p0, p1, p2);
    }

    public void whereReferencedByTypeRelation(byte[] p0, stringSeqValue_u p1, stringSeqValue_u p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4, stringSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("whereReferencedByTypeRelation", p0, p1, p2, p3, p4, p5);
    }

    public void whereReferencedInfo(byte[] p0, boolean p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("whereReferencedInfo", p0, p1, p2, p3, p4);
    }

    public void getWhereReferencedCount(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getWhereReferencedCount", p0, p1);
    }

    public void getDefaultPasteRelation(stringValue_uHolder p0) throws ICCTException
    {
        _invoke("getDefaultPasteRelation", p0);
    }

    public void getPreferredPasteRelationOnArray(uidValue_u[] p0, stringValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("getPreferredPasteRelationOnArray", p0, p1);
    }

    public void getPasteRelations(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getPasteRelations", p0);
    }

    public void getExtendedPasteRelations(byte[] p0, int p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getExtendedPasteRelations", p0, p1, p2);
    }

    public void print(byte[] p0, stringValue_u p1, boolean p2) throws ICCTException
    {
        _invoke("print", p0, p1, p2);
    }

    public void getCurrentJob(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("getCurrentJob", p0, p1, p2);
    }

    public boolean isRuntimeType() throws ICCTException
    {
        return _invoke(boolean.class, "isRuntimeType");
    }

    public boolean okToModify(byte[] p0) throws ICCTException
    {
        return _invoke(boolean.class, "okToModify", p0);
    }

    public boolean isValidUid(byte[] p0) throws ICCTException
    {
        return _invoke(boolean.class, "isValidUid", p0);
    }

    public boolean isValid(byte[] p0) throws ICCTException
    {
        return _invoke(boolean.class, "isValid", p0);
    }

    public void getAllEventTypesApplicable(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2, booleanSeq_tHolder p3, booleanSeq_tHolder p4) throws ICCTException
    {
        _invoke("getAllEventTypesApplicable", p0, p1, p2, p3, p4);
    }

    public void getPropertyDescriptions(stringSeq_tHolder p0, stringValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("getPropertyDescriptions", p0, p1);
    }

    public void insertRelated(byte[] p0, byte[] p1, byte[][] p2, int p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("insertRelated", p0, p1, p2, p3, p4, p5);
    }

    public void insertRelatedChunk(byte[] p0, byte[] p1, byte[][] p2, int p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5, errorInfoSeqValue_uHolder p6) throws ICCTException
    {
        _invoke("insertRelatedChunk", p0, p1, p2, p3, p4, p5, p6);
    }

    public void setRelated(byte[] p0, byte[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("setRelated", p0, p1, p2);
    }

    public void changeRelation(byte[] p0, byte[] p1, byte[] p2, byte[][] p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5, uidSeqValue_uHolder p6, uidSeqValue_uHolder p7) throws ICCTException
    {
        _invoke("changeRelation", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void refresh(byte[] p0, short p1) throws ICCTException
    {
        _invoke("refresh", p0, p1);
    }

    public void destroy(byte[] p0) throws ICCTException
    {
        _invoke("destroy", p0);
    }

    public void getComponentPropertyInfo(byte[] p0, byte[] p1, stringValue_uHolder p2, stringSeq_tHolder p3, stringValueSeq_tHolder p4) throws ICCTException
    {
        _invoke("getComponentPropertyInfo", p0, p1, p2, p3, p4);
    }

    public void removeAndDestroy(uidValue_u p0, byte[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("removeAndDestroy", p0, p1, p2);
    }

    public void removeAndDestroyWithErrors(uidValue_u p0, byte[] p1, byte[][] p2, errorInfoSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("removeAndDestroyWithErrors", p0, p1, p2, p3);
    }

    public void getAllPropertyDescriptions(propertyDescriptorSeq_tHolder p0) throws ICCTException
    {
        _invoke("getAllPropertyDescriptions", p0);
    }

    public void getChildrenInfo(byte[] p0, stringSeqValue_u p1, uidValueSeq_tHolder p2, uidValueSeq_tHolder p3, stringValueSeq_tHolder p4) throws ICCTException
    {
        _invoke("getChildrenInfo", p0, p1, p2, p3, p4);
    }

    public void getRelatedInfo(byte[] p0, stringSeqValue_u p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getRelatedInfo", p0, p1, p2, p3, p4);
    }

    public void getPrimaryRelatedInfo(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getPrimaryRelatedInfo", p0, p1, p2, p3);
    }

    public void getSecondaryRelatedInfo(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getSecondaryRelatedInfo", p0, p1, p2, p3);
    }

    public void getClassificationClassAndSubclass(byte[] p0, stringValue_uHolder p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("getClassificationClassAndSubclass", p0, p1, p2);
    }

    public void getImanTypesSet(byte[][] p0, boolean[] p1, TypeInfoSeq_tHolder p2) throws ICCTException
    {
        _invoke("getImanTypesSet", p0, p1, p2);
    }

    public void getClassificationAttributes(byte[] p0, stringSeq_tHolder p1, stringValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("getClassificationAttributes", p0, p1, p2);
    }

    public void getIncrementalChanges(byte[] p0, uidValue_u p1, byte[] p2, uidSeq_tHolder p3, uidSeq_tHolder p4) throws ICCTException
    {
        _invoke("getIncrementalChanges", p0, p1, p2, p3, p4);
    }

    public void removeIncrementalChanges(byte[] p0, uidValue_u p1, byte[] p2, byte[][] p3) throws ICCTException
    {
        _invoke("removeIncrementalChanges", p0, p1, p2, p3);
    }

    public void getValidChildrenInfo(byte[] p0, uidValue_u p1, uidValueSeq_tHolder p2, uidValueSeq_tHolder p3, stringValueSeq_tHolder p4) throws ICCTException
    {
        _invoke("getValidChildrenInfo", p0, p1, p2, p3, p4);
    }

    public void getAuditInfo(byte[] p0, boolean p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("getAuditInfo", p0, p1, p2);
    }

    public void isRefreshNeeded(byte[][] p0, booleanSeq_tHolder p1) throws ICCTException
    {
        _invoke("isRefreshNeeded", p0, p1);
    }

    public void refreshThese(byte[][] p0, int[] p1) throws ICCTException
    {
        _invoke("refreshThese", p0, p1);
    }

    public void setIMANProperty(byte[] p0, byte[] p1, propertyData_u p2, stringValue_uHolder p3) throws ICCTException
    {
        _invoke("setIMANProperty", p0, p1, p2, p3);
    }

    public void setIMANPropertyStringArray(byte[] p0, byte[] p1, stringValue_u[] p2) throws ICCTException
    {
        _invoke("setIMANPropertyStringArray", p0, p1, p2);
    }

    public void setIMANPropertyLogicalArray(byte[] p0, byte[] p1, booleanValue_u[] p2) throws ICCTException
    {
        _invoke("setIMANPropertyLogicalArray", p0, p1, p2);
    }

    public void setIMANPropertyFloatArray(byte[] p0, byte[] p1, floatValue_u[] p2) throws ICCTException
    {
        _invoke("setIMANPropertyFloatArray", p0, p1, p2);
    }

    public void setIMANPropertyDoubleArray(byte[] p0, byte[] p1, doubleValue_u[] p2) throws ICCTException
    {
        _invoke("setIMANPropertyDoubleArray", p0, p1, p2);
    }

    public void setIMANPropertyIntArray(byte[] p0, byte[] p1, longValue_u[] p2) throws ICCTException
    {
        _invoke("setIMANPropertyIntArray", p0, p1, p2);
    }

    public void setIMANPropertyUidArray(byte[] p0, byte[] p1, uidValue_u[] p2) throws ICCTException
    {
        _invoke("setIMANPropertyUidArray", p0, p1, p2);
    }

    public void setIMANPropertyDateArray(byte[] p0, byte[] p1, stringValue_u[] p2) throws ICCTException
    {
        _invoke("setIMANPropertyDateArray", p0, p1, p2);
    }

}
