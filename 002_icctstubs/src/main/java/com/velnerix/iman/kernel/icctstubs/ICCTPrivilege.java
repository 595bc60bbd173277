package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPrivilege: each operation travels through ObjectReference._invoke.
 */
public class ICCTPrivilege extends ICCT
{
    public void create(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void find(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void getName(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getName", p0, p1);
    }

    public void setName(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setName", p0, p1);
    }

}
