package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppGroupBOPLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppGroupBOPLine extends ICCT
{
    public void insertChild(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("insertChild", p0, p1);
    }

}
