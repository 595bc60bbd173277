package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEvent: each operation travels through ObjectReference._invoke.
 */
public class ICCTEvent extends ICCT
{
    public void create(byte[] p0, stringValue_u p1, byte[] p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4);
    }

    public void setId(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setId", p0, p1);
    }

    public void askId(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("askId", p0, p1);
    }

    public void setDesc(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setDesc", p0, p1);
    }

    public void askDesc(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askDesc", p0, p1);
    }

    public void find(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

}
