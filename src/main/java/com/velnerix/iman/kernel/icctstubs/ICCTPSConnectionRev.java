package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPSConnectionRev: each operation travels through ObjectReference._invoke.
 */
public class ICCTPSConnectionRev extends ICCTItemRevision
{
    public void create(byte[] uid, stringValue_u byteVal, byteSeq_tHolder theuid, byteSeq_tHolder classes) throws ICCTException
    {
        _invoke("create", uid, byteVal, theuid, classes);
    }

}
