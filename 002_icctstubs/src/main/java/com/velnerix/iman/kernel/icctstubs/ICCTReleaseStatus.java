package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTReleaseStatus: each operation travels through ObjectReference._invoke.
 */
public class ICCTReleaseStatus extends ICCT
{
    public void create(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void initialize(uidValue_u p0, byte[] p1) throws ICCTException
    {
        _invoke("initialize", p0, p1);
    }

    public void getEffectivities(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("getEffectivities", p0, p1, p2);
    }

}
