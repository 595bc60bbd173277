package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStorageMedia: each operation travels through ObjectReference._invoke.
 */
public class ICCTStorageMedia extends ICCT
{
    public void create(byte[] p0, byte[] p1, byte[] p2, stringValue_u p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void setName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setName", p0, p1);
    }

    public void setLogicalDevice(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setLogicalDevice", p0, p1);
    }

    public void setMediaType(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setMediaType", p0, p1);
    }

    public void setDescription(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setDescription", p0, p1);
    }

}
