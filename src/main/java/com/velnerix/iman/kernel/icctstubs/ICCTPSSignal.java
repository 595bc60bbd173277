package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPSSignal: each operation travels through ObjectReference._invoke.
 */
public class ICCTPSSignal extends ICCTItem
{
    public void createPSSignal(byte[] itemId, byte[] revisionId, stringValue_u stringValue, byte[] description, byteSeq_tHolder uid, byteSeq_tHolder classUid) throws ICCTException
    {
        _invoke("createPSSignal", itemId, revisionId, stringValue, description, uid, classUid);
    }

}
