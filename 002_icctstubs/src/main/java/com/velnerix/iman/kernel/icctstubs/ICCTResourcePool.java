package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTResourcePool: each operation travels through ObjectReference._invoke.
 */
public class ICCTResourcePool extends ICCT
{
    public void create(uidValue_u p0, uidValue_u p1, boolean p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4);
    }

    public void find(uidValue_u p0, uidValue_u p1, boolean p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("find", p0, p1, p2, p3, p4);
    }

}
