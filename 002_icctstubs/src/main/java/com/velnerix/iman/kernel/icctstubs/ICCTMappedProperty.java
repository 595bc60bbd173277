package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMappedProperty: each operation travels through ObjectReference._invoke.
 */
public class ICCTMappedProperty extends ICCT
{
    public void create(byte[] p0, byte[] p1, byte[] p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4);
    }

    public void find(byte[] p0, byte[] p1, byte[] p2, uidValue_uHolder p3, uidValue_uHolder p4) throws ICCTException
    {
        _invoke("find", p0, p1, p2, p3, p4);
    }

}
