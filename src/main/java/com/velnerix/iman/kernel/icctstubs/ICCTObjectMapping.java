/*
 * Remote operations on object mappings: creating one from a MappingInfo, finding mappings by data
 * source, reading and writing a query statement and key information, relating a mapping to a form
 * type, and creating a form. Each method passes a literal operation name and its arguments, in
 * parameter order, to _invoke and returns nothing, so results arrive only in holder arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTObjectMapping: each operation travels through ObjectReference._invoke.
 */
public class ICCTObjectMapping extends ICCT
{
    public void create(MappingInfo mappingInfo, byteSeq_tHolder uid, byteSeq_tHolder className) throws ICCTException
    {
        _invoke("create", mappingInfo, uid, className);
    }

    /**
     * One dataSourceUid fills two uidSeqValue_uHolder outputs, so a lookup can report several uids
     * together with their component type uids.
     */
    public void find(byte[] dataSourceUid, uidSeqValue_uHolder uidValuesHolder, uidSeqValue_uHolder componentTypeUidValuesHolder) throws ICCTException
    {
        _invoke("find", dataSourceUid, uidValuesHolder, componentTypeUidValuesHolder);
    }

    public void setQueryStmt(byte[] objectMappingUid, byte[] queryStmt) throws ICCTException
    {
        _invoke("setQueryStmt", objectMappingUid, queryStmt);
    }

    public void getQueryStmt(byte[] objectMappingUid, stringValue_uHolder queryStmt) throws ICCTException
    {
        _invoke("getQueryStmt", objectMappingUid, queryStmt);
    }

    public void relateToFormType(byte[] objectMappingUid, byte[] formTypeUid) throws ICCTException
    {
        _invoke("relateToFormType", objectMappingUid, formTypeUid);
    }

    /**
     * attribUids and bindValues are both byte[][] and are sent as they are, with no local check
     * that their lengths match.
     */
    public void setKeysInfo(byte[] objectMappingUid, byte[] formUid, byte[][] attribUids, byte[][] bindValues) throws ICCTException
    {
        _invoke("setKeysInfo", objectMappingUid, formUid, attribUids, bindValues);
    }

    /**
     * The read side returns three sequences, attrIds, keyAttrIds and bindValues, where setKeysInfo
     * sends two.
     */
    public void getKeysInfo(byte[] objectMappingUid, byte[] formUid, uidSeqValue_uHolder attrIds, uidSeqValue_uHolder keyAttrIds, stringSeqValue_uHolder bindValues) throws ICCTException
    {
        _invoke("getKeysInfo", objectMappingUid, formUid, attrIds, keyAttrIds, bindValues);
    }

    /**
     * The four byte[][] arrays and the boolean[] isModifiable pass to _invoke unchanged, with no
     * local check that their lengths agree; the results come back in two uidValue_uHolder outputs.
     */
    public void createEintForm(byte[] omapUid, byte[] formName, byte[] formDesc, byte[] formTypeUid, byte[][] attribUids, byte[][] defaultValues, byte[][] isValuesString, byte[][] dummyNames, boolean[] isModifiable, uidValue_uHolder formComponentUidHolder, uidValue_uHolder formComponentTypeUidHolder) throws ICCTException
    {
        _invoke("createEintForm", omapUid, formName, formDesc, formTypeUid, attribUids, defaultValues, isValuesString, dummyNames, isModifiable, formComponentUidHolder, formComponentTypeUidHolder);
    }

}
