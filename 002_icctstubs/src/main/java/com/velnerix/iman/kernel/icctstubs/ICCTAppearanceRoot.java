package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceRoot: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceRoot extends ICCT
{
    public void create(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3);
    }

    public void find(uidValue_u p0, uidValue_u p1, uidValue_u p2, uidSeq_tHolder p3, uidSeq_tHolder p4) throws ICCTException
    {
        _invoke("find", p0, p1, p2, p3, p4);
    }

    public void destroyEverything(byte[] p0) throws ICCTException
    {
        _invoke("destroyEverything", p0);
    }

}
