package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteLocationRev: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteLocationRev extends ICCT
{
    public void createRouteLocationRev(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createRouteLocationRev", p0, p1, p2, p3);
    }

}
