package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppGroupBOPLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppGroupBOPLine extends ICCT
{
    public void insertChild(byte[] cOccUid, byte[] childOccUid) throws ICCTException
    {
        _invoke("insertChild", cOccUid, childOccUid);
    }

}
