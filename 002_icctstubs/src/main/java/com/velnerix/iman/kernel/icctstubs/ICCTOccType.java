package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTOccType: each operation travels through ObjectReference._invoke.
 */
public class ICCTOccType extends ICCT
{
    public void create(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void remove(byte[] p0) throws ICCTException
    {
        _invoke("remove", p0);
    }

    public void setName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setName", p0, p1);
    }

}
