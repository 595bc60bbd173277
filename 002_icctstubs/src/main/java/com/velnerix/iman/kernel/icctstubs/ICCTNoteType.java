package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNoteType: each operation travels through ObjectReference._invoke.
 */
public class ICCTNoteType extends ICCT
{
    public void create(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3);
    }

    public void remove(byte[] p0) throws ICCTException
    {
        _invoke("remove", p0);
    }

    public void setName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setName", p0, p1);
    }

    public void setDesc(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setDesc", p0, p1);
    }

    public void setInfo(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("setInfo", p0, p1, p2);
    }

    public void find(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

}
