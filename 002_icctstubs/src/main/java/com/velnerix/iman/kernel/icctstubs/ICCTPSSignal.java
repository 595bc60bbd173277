package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPSSignal: each operation travels through ObjectReference._invoke.
 */
public class ICCTPSSignal extends ICCTItem
{
    public void createPSSignal(byte[] p0, byte[] p1, stringValue_u p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("createPSSignal", p0, p1, p2, p3, p4, p5);
    }

}
