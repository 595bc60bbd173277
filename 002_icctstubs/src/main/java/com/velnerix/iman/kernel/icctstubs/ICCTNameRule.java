package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNameRule: each operation travels through ObjectReference._invoke.
 */
public class ICCTNameRule extends ICCT
{
    public void create(byte[] p0, stringValue_u[] p1, boolean p2, byte[] p3, byte[] p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void find(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void deleteRule(byte[] p0) throws ICCTException
    {
        _invoke("deleteRule", p0);
    }

    public void getRuleName(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getRuleName", p0, p1);
    }

    public void getPatterns(byte[] p0, IntHolder p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getPatterns", p0, p1, p2);
    }

    public void insertPattern(byte[] p0, int p1, byte[] p2) throws ICCTException
    {
        _invoke("insertPattern", p0, p1, p2);
    }

    public void removePattern(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removePattern", p0, p1);
    }

    public void modifyPattern(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("modifyPattern", p0, p1, p2);
    }

    public void setAutogen(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("setAutogen", p0, p1);
    }

    public void getInit(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getInit", p0, p1);
    }

    public void getAutogen(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("getAutogen", p0, p1);
    }

    public void getMax(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getMax", p0, p1);
    }

    public void setInit(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setInit", p0, p1);
    }

    public void setMax(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setMax", p0, p1);
    }

}
