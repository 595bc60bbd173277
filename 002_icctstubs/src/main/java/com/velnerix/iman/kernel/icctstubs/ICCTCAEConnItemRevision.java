package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEConnItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEConnItemRevision extends ICCTCAEItemRevision
{
    public void create(stringValue_u p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

}
