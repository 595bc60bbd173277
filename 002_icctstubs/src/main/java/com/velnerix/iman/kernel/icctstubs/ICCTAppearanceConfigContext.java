package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceConfigContext: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceConfigContext extends ICCT
{
    public void create(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void find(uidValue_u p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void isSuitableRevisionRule(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isSuitableRevisionRule", p0, p1);
    }

}
