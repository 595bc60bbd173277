/*
 * Sends each ICCTArchRevision operation to _invoke under its own name, with all parameters in
 * declared order, inputs first and holders last. Results, including the uid and type holders of
 * create, saveAsArch and revise, come back only through holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTArchRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTArchRevision extends ICCTItemRevision
{
    public void create(stringValue_u serverName, stringValue_u serverDescription, byteSeq_tHolder uid, byteSeq_tHolder type) throws ICCTException
    {
        _invoke("create", serverName, serverDescription, uid, type);
    }

    public void deleteNamedVariantExpression(byte[] archUid, byte[] ruleUid) throws ICCTException
    {
        _invoke("deleteNamedVariantExpression", archUid, ruleUid);
    }

    /**
     * srcUid and the six stringValue_u values come before releaseNow and copyInfo. Here
     * archRevAssoc and structure are output holders.
     */
    public void saveAsArch(byte[] srcUid, stringValue_u serverStItemId, stringValue_u serverName, stringValue_u serverDescription, stringValue_u serverType, stringValue_u serverIataCode, stringValue_u serverSecurityLevelCode, boolean releaseNow, DeepCopyInfo_s[] copyInfo, uidSeq_tHolder archRevAssoc, uidSeq_tHolder structure, byteSeq_tHolder uid, byteSeq_tHolder type) throws ICCTException
    {
        _invoke("saveAsArch", srcUid, serverStItemId, serverName, serverDescription, serverType, serverIataCode, serverSecurityLevelCode, releaseNow, copyInfo, archRevAssoc, structure, uid, type);
    }

    /**
     * Unlike saveAsArch, archRevAssoc is an input uidValue_u here. itemId and description are raw
     * byte[] values rather than stringValue_u.
     */
    public void revise(byte[] archRevUid, byte[] itemId, byte[] description, stringValue_u serverRev, boolean isSaveAs, DeepCopyInfo_s[] copyInfo, uidValue_u archRevAssoc, byte[][] associates, propertyData_u[] archProps, uidSeq_tHolder createdUIDs, uidSeq_tHolder processStack, byteSeq_tHolder uid, byteSeq_tHolder type) throws ICCTException
    {
        _invoke("revise", archRevUid, itemId, description, serverRev, isSaveAs, copyInfo, archRevAssoc, associates, archProps, createdUIDs, processStack, uid, type);
    }

}
