package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNamedVariantExpression: each operation travels through ObjectReference._invoke.
 */
public class ICCTNamedVariantExpression extends ICCT
{
    public void create(stringValue_u p0, stringValue_u p1, byte[] p2, byte[] p3, int p4, stringValue_u p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void getCode(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getCode", p0, p1);
    }

    public void setCode(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setCode", p0, p1);
    }

    public void getDescription(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getDescription", p0, p1);
    }

    public void setDescription(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setDescription", p0, p1);
    }

    public void getVariableOne(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getVariableOne", p0, p1, p2);
    }

    public void setVariableOne(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setVariableOne", p0, p1);
    }

    public void getVariableTwo(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getVariableTwo", p0, p1, p2);
    }

    public void setVariableTwo(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setVariableTwo", p0, p1);
    }

    public void getOpCode(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getOpCode", p0, p1);
    }

    public void setOpCode(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setOpCode", p0, p1);
    }

    public void getLiterals(byte[] p0, IntHolder p1, uidValueSeq_tHolder p2, uidValueSeq_tHolder p3) throws ICCTException
    {
        _invoke("getLiterals", p0, p1, p2, p3);
    }

    public void setLiterals(byte[] p0, int p1, uidValue_u[] p2) throws ICCTException
    {
        _invoke("setLiterals", p0, p1, p2);
    }

}
