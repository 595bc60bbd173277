package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIdContext: each operation travels through ObjectReference._invoke.
 */
public class ICCTIdContext extends ICCT
{
    public void create(stringValue_u p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

}
