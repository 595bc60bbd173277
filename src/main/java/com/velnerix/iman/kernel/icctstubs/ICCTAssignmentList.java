/*
 * Sends assignment-list operations to _invoke under their own names, with every parameter in
 * declared order. Results come back only through trailing holders. create and getProcessTemplate
 * both report a reference through a refObj and refType holder pair.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAssignmentList: each operation travels through ObjectReference._invoke.
 */
public class ICCTAssignmentList extends ICCT
{
    public void create(byte[] listName, stringSeqValue_u desc, byte[] processTempUid, resourceListInfo_s[] resInfo, boolean shared, byteSeq_tHolder refObj, byteSeq_tHolder refType) throws ICCTException
    {
        _invoke("create", listName, desc, processTempUid, resInfo, shared, refObj, refType);
    }

    /**
     * Takes the same listName, desc, resInfo and shared inputs as create, but is keyed by listUid
     * instead of processTempUid, and returns nothing.
     */
    public void modify(byte[] listUid, byte[] listName, stringSeqValue_u desc, resourceListInfo_s[] resInfo, boolean shared) throws ICCTException
    {
        _invoke("modify", listUid, listName, desc, resInfo, shared);
    }

    public void getDetails(byte[] listUid, resourceListInfoSeq_tHolder photoAssgnInfo) throws ICCTException
    {
        _invoke("getDetails", listUid, photoAssgnInfo);
    }

    public void getProcessTemplate(byte[] listUid, byteSeq_tHolder refObj, byteSeq_tHolder refType) throws ICCTException
    {
        _invoke("getProcessTemplate", listUid, refObj, refType);
    }

    public void findListByResource(byte[] componentUid, uidSeqValue_uHolder uuidObj, uidSeqValue_uHolder uuidType) throws ICCTException
    {
        _invoke("findListByResource", componentUid, uuidObj, uuidType);
    }

    /**
     * The uid comes second, after the values array, and the replacement arrives as a uidValue_u.
     */
    public void replaceResource(byte[][] values, byte[] uid, uidValue_u newReplacementObj) throws ICCTException
    {
        _invoke("replaceResource", values, uid, newReplacementObj);
    }

}
