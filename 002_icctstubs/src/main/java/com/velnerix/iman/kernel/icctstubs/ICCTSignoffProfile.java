package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSignoffProfile: each operation travels through ObjectReference._invoke.
 */
public class ICCTSignoffProfile extends ICCT
{
    public void create(uidValue_u p0, uidValue_u p1, boolean p2, int p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

}
