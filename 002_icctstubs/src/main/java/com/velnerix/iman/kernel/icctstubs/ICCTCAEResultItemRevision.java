package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEResultItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEResultItemRevision extends ICCTCAEItemRevision
{
    public void setAttributes(byte[] p0, stringValue_u p1, stringValue_u p2) throws ICCTException
    {
        _invoke("setAttributes", p0, p1, p2);
    }

}
