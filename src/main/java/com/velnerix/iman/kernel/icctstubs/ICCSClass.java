/*
 * Forwards class-level operations to _invoke, which this type inherits through ICCSHeader:
 * creating, copying, loading, renaming and moving classes, and reading or writing their admin
 * values, attributes and PF attribute mappings. Each method sends a fixed operation name and then
 * its parameters in declared order, with ints boxed and byte arrays passed whole. Outputs return
 * only in holder value fields, and errors from the server propagate as ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCSClass: each operation travels through ObjectReference._invoke.
 */
public class ICCSClass extends ICCSHeader
{
    public void create(byte[] id, byte[] parent) throws ICCTException
    {
        _invoke("create", id, parent);
    }

    public void copy(byte[] uid, byte[] secondUid, byte[] parent, int mode, byte[][] varNames, byte[][] varValues, stringValue_uHolder stringValue) throws ICCTException
    {
        // Sends the same uid, secondUid, mode, varNames and varValues arguments as
        // copySubclassesToStorageClasses, with parent and a trailing result holder added.
        _invoke("copy", uid, secondUid, parent, mode, varNames, varValues, stringValue);
    }

    public void copySubclassesToStorageClasses(byte[] uid, byte[] secondUid, int mode, byte[][] varNames, byte[][] varValues) throws ICCTException
    {
        _invoke("copySubclassesToStorageClasses", uid, secondUid, mode, varNames, varValues);
    }

    public void load(byte[] id) throws ICCTException
    {
        _invoke("load", id);
    }

    public void askAdminValues(ICSAdminHeader_sHolder iCSAdminHeader, IntHolder accFlagsHolder, stringSeq_tHolder shareNodeSeqHolder, pftMappingId_tHolder defaultMappingHolder, icsadminattrSeqHolder icsadminattrs) throws ICCTException
    {
        // Only holders are passed: the reply fills header, access flags, share nodes, default
        // mapping and attributes in this order, while setAdminValues sends a header and attributes
        // as plain values instead.
        _invoke("askAdminValues", iCSAdminHeader, accFlagsHolder, shareNodeSeqHolder, defaultMappingHolder, icsadminattrs);
    }

    public void loadPFTMappings(pftMappingNSeq_tHolder pftMappingNs) throws ICCTException
    {
        _invoke("loadPFTMappings", pftMappingNs);
    }

    public void setAdminValues(ICSAdminHeader_s iCSAdminHeader, byte[][] uids, byte[] uid, ICSAdminAttr_s[] attrs) throws ICCTException
    {
        _invoke("setAdminValues", iCSAdminHeader, uids, uid, attrs);
    }

    public void setPFTMappings(pftMappingW_t[] pFTMappings) throws ICCTException
    {
        // The cast keeps pFTMappings one argument; uncast, a lone reference array would be spread
        // by a variable-arity Object parameter into separate arguments.
        _invoke("setPFTMappings", (Object) pFTMappings);
    }

    public void saveAs(byte[] newId, byte[] newParent) throws ICCTException
    {
        _invoke("saveAs", newId, newParent);
    }

    public void rename(byte[] newId) throws ICCTException
    {
        _invoke("rename", newId);
    }

    public void move(byte[] newParent) throws ICCTException
    {
        _invoke("move", newParent);
    }

    public void askNewAttribute(int attrId, int attrValue, ICSAdminAttr_sHolder attrHolder) throws ICCTException
    {
        _invoke("askNewAttribute", attrId, attrValue, attrHolder);
    }

    public void removeAttribute(int id) throws ICCTException
    {
        _invoke("removeAttribute", id);
    }

    public void setAttributeProperty(int attrId, byte[] value, byte[] key) throws ICCTException
    {
        _invoke("setAttributeProperty", attrId, value, key);
    }

    public void askAttributeProperty(int attrId, byte[] value, stringValue_uHolder attributeProperty) throws ICCTException
    {
        _invoke("askAttributeProperty", attrId, value, attributeProperty);
    }

    public void askClassUid(byte[] name, byteSeq_tHolder classUid) throws ICCTException
    {
        _invoke("askClassUid", name, classUid);
    }

    public void ICS_integer_descriptor(byte[] attributeName, int descType, IntHolder number) throws ICCTException
    {
        // Unlike the others, this operation name is not camel case; it is passed exactly as
        // written and matches the Java method name.
        _invoke("ICS_integer_descriptor", attributeName, descType, number);
    }

    public void askAttributeLength(byte[] name, int nameLen, IntHolder attributeLength) throws ICCTException
    {
        // The name length travels as a separate int next to the byte array rather than being
        // derived from it.
        _invoke("askAttributeLength", name, nameLen, attributeLength);
    }

    public void searchAttributeInHierarchy(byte[] classId, int attributeNumber, IntHolder level, stringSeqValue_uHolder stringSeqValue) throws ICCTException
    {
        _invoke("searchAttributeInHierarchy", classId, attributeNumber, level, stringSeqValue);
    }

    public void listPFAttrMappings(uidSeqValue_uHolder holderUids, stringSeqValue_uHolder holderShortNames) throws ICCTException
    {
        _invoke("listPFAttrMappings", holderUids, holderShortNames);
    }

    public void loadPFAttrMapping(byte[] uid, IntHolder state, longSeqValue_uHolder classAttrIdValue, stringSeqValue_uHolder stringSeqValue, stringSeqValue_uHolder formatSeqValue) throws ICCTException
    {
        _invoke("loadPFAttrMapping", uid, state, classAttrIdValue, stringSeqValue, formatSeqValue);
    }

    public void setPFAttrMapping(byte[] uid, int state, longSeqValue_u classAttrIdValue, stringSeqValue_u pfAttrIdValue, stringSeqValue_u pfAttrFormatValue, int pFAttrMapping) throws ICCTException
    {
        // The three sequence arguments are plain values here, not holders, while loadPFAttrMapping
        // receives the same kinds of data through holders; the int pFAttrMapping is sent after
        // them.
        _invoke("setPFAttrMapping", uid, state, classAttrIdValue, pfAttrIdValue, pfAttrFormatValue, pFAttrMapping);
    }

    public void askPFAttributes(byte[] uid, int number, stringSeqValue_uHolder ids, stringSeqValue_uHolder formats) throws ICCTException
    {
        _invoke("askPFAttributes", uid, number, ids, formats);
    }

    public void verifyPFAttrMapping(byte[] uid, longSeqValue_u classAttrIdValue, stringSeqValue_u pfAttrIdValue, stringSeqValue_u pfAttrFormatValue, longSeqValue_uHolder errorValue) throws ICCTException
    {
        // Takes the same three sequences as setPFAttrMapping but without state, and reports back
        // only through errorValue.value.
        _invoke("verifyPFAttrMapping", uid, classAttrIdValue, pfAttrIdValue, pfAttrFormatValue, errorValue);
    }

}
