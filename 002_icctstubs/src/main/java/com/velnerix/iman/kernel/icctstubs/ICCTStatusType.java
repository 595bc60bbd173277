package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStatusType: each operation travels through ObjectReference._invoke.
 */
public class ICCTStatusType extends ICCT
{
    public void create(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void setName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setName", p0, p1);
    }

}
