package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaInClass: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaInClass extends ICCT
{
    public void create(byte[] p0, byte[] p1, int p2, int p3, longValue_u[] p4, stringValue_u[] p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void getIcsClass(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("getIcsClass", p0, p1, p2);
    }

    public void getIcsOptions(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getIcsOptions", p0, p1);
    }

    public void getUnct(byte[] p0, IntHolder p1, longSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getUnct", p0, p1, p2);
    }

    public void getValue(byte[] p0, IntHolder p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getValue", p0, p1, p2);
    }

}
