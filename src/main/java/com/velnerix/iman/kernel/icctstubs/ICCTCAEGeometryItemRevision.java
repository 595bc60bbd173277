package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEGeometryItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEGeometryItemRevision extends ICCTCAEItemRevision
{
    public void setAttributes(byte[] uid, stringValue_u keyU, byte[][] attributes) throws ICCTException
    {
        _invoke("setAttributes", uid, keyU, attributes);
    }

}
