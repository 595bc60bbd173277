package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPSConnection: each operation travels through ObjectReference._invoke.
 */
public class ICCTPSConnection extends ICCTItem
{
    public void createPSConnection(byte[] p0, byte[] p1, stringValue_u p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("createPSConnection", p0, p1, p2, p3, p4, p5);
    }

}
