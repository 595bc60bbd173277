package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAllocationMapRev: each operation travels through ObjectReference._invoke.
 */
public class ICCTAllocationMapRev extends ICCT
{
    public void createMapRevision(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createMapRevision", p0, p1, p2, p3);
    }

}
