package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVariantOptionRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTVariantOptionRevision extends ICCT
{
    public void listValues(byte[] p0, byte[] p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("listValues", p0, p1, p2);
    }

}
