package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEModelItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEModelItemRevision extends ICCTCAEItemRevision
{
    public void setAttributes(byte[] caeModelItemRevisionComponentUid, stringValue_u dataFileIdValue, byte[][] attributes) throws ICCTException
    {
        _invoke("setAttributes", caeModelItemRevisionComponentUid, dataFileIdValue, attributes);
    }

}
