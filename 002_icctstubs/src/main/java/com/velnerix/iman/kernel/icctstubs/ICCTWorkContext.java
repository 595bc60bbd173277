package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTWorkContext: each operation travels through ObjectReference._invoke.
 */
public class ICCTWorkContext extends ICCT
{
    public void create(byte[] p0, stringValue_u p1, uidValue_u p2, uidValue_u p3, uidValue_u p4, uidValue_u p5, boolean p6, boolean p7, byteSeq_tHolder p8, byteSeq_tHolder p9) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

}
