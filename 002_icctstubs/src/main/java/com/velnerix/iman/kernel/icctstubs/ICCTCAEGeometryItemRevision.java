package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEGeometryItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEGeometryItemRevision extends ICCTCAEItemRevision
{
    public void setAttributes(byte[] p0, stringValue_u p1, byte[][] p2) throws ICCTException
    {
        _invoke("setAttributes", p0, p1, p2);
    }

}
