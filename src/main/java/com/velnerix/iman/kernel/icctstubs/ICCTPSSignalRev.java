package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPSSignalRev: each operation travels through ObjectReference._invoke.
 */
public class ICCTPSSignalRev extends ICCTItemRevision
{
    public void create(byte[] parentItemUid, byte[] revisionId, byteSeq_tHolder uid, byteSeq_tHolder classUid) throws ICCTException
    {
        _invoke("create", parentItemUid, revisionId, uid, classUid);
    }

}
