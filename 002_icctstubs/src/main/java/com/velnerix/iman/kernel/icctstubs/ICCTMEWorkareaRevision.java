package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEWorkareaRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEWorkareaRevision extends ICCTItemRevision
{
    public void create(stringValue_u p0, stringValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3);
    }

}
