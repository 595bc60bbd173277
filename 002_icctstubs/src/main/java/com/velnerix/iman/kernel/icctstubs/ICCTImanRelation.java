package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImanRelation: each operation travels through ObjectReference._invoke.
 */
public class ICCTImanRelation extends ICCT
{
    public void createType(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("createType", p0, p1, p2);
    }

    public void removeType(byte[] p0) throws ICCTException
    {
        _invoke("removeType", p0);
    }

}
