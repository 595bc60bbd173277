package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTExternalAttribute: each operation travels through ObjectReference._invoke.
 */
public class ICCTExternalAttribute extends ICCT
{
    public void create(byte[] p0, byte[] p1, byte[] p2, int p3, int p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void find(byte[] p0, byte[] p1, byte[] p2, uidValue_uHolder p3, uidValue_uHolder p4) throws ICCTException
    {
        _invoke("find", p0, p1, p2, p3, p4);
    }

}
