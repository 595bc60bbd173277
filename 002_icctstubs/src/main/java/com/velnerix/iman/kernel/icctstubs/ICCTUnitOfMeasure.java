package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTUnitOfMeasure: each operation travels through ObjectReference._invoke.
 */
public class ICCTUnitOfMeasure extends ICCT
{
    public void create(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3);
    }

    public void setName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setName", p0, p1);
    }

    public void setSymbol(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setSymbol", p0, p1);
    }

    public void setUOMInfo(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("setUOMInfo", p0, p1, p2);
    }

}
