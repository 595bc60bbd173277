package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAppearanceGroupLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAppearanceGroupLine extends ICCT
{
    public void add(uidValue_u p0, uidValue_u p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("add", p0, p1, p2, p3, p4);
    }

    public void remove(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("remove", p0, p1);
    }

}
