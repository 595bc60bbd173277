package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImanId: each operation travels through ObjectReference._invoke.
 */
public class ICCTImanId extends ICCT
{
    public void create(int p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void addSequence(byte[] p0, byte[] p1, byte[] p2, int p3) throws ICCTException
    {
        _invoke("addSequence", p0, p1, p2, p3);
    }

    public void numberOfSequences(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("numberOfSequences", p0, p1);
    }

    public void getNextValue(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getNextValue", p0, p1);
    }

    public void getSucceedingValue(byte[] p0, byte[] p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("getSucceedingValue", p0, p1, p2);
    }

    public void getInitialValue(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getInitialValue", p0, p1);
    }

    public void askSequence(byte[] p0, int p1, stringValue_uHolder p2, stringValue_uHolder p3, IntHolder p4) throws ICCTException
    {
        _invoke("askSequence", p0, p1, p2, p3, p4);
    }

    public void clearAll(byte[] p0) throws ICCTException
    {
        _invoke("clearAll", p0);
    }

    public void setDig(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setDig", p0, p1);
    }

}
