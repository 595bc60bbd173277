package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAliasList: each operation travels through ObjectReference._invoke.
 */
public class ICCTAliasList extends ICCT
{
    public void create(byte[] p0, stringSeqValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3);
    }

    public void addMembers(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("addMembers", p0, p1);
    }

    public void removeMembers(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeMembers", p0, p1);
    }

    public void find(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

}
