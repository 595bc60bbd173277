package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRuleHandler: each operation travels through ObjectReference._invoke.
 */
public class ICCTRuleHandler extends ICCT
{
    public void create(byte[] p0, int p1, byte[] p2, byte[][] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void removeRuleHandler(byte[] p0) throws ICCTException
    {
        _invoke("removeRuleHandler", p0);
    }

}
