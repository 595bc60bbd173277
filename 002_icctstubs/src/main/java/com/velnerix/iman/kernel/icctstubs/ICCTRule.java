package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRule: each operation travels through ObjectReference._invoke.
 */
public class ICCTRule extends ICCT
{
    public void create(byte[] p0, int p1, byte[] p2, byte[][] p3, byteSeq_tHolder p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void getRuleHandlers(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("getRuleHandlers", p0, p1, p2);
    }

    public void addRuleHandler(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("addRuleHandler", p0, p1);
    }

}
