package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteria: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteria extends ICCT
{
    public void createSearchCriteria(byte[] databaseUid, byteSeq_tHolder uidHolder, byteSeq_tHolder viewUidHolder) throws ICCTException
    {
        _invoke("createSearchCriteria", databaseUid, uidHolder, viewUidHolder);
    }

    public void getType(byte[] searchCriteriaUid, stringValue_uHolder type) throws ICCTException
    {
        _invoke("getType", searchCriteriaUid, type);
    }

}
