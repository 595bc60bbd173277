package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteLocationRev: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteLocationRev extends ICCT
{
    public void createRouteLocationRev(byte[] rlocationUid, byte[] revId, byteSeq_tHolder compUidHolder, byteSeq_tHolder compClassHolder) throws ICCTException
    {
        _invoke("createRouteLocationRev", rlocationUid, revId, compUidHolder, compClassHolder);
    }

}
