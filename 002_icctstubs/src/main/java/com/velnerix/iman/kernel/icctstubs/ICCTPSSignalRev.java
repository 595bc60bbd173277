package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPSSignalRev: each operation travels through ObjectReference._invoke.
 */
public class ICCTPSSignalRev extends ICCTItemRevision
{
    public void create(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3);
    }

}
