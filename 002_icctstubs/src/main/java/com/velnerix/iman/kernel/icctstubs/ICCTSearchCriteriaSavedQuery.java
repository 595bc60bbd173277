package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaSavedQuery: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaSavedQuery extends ICCT
{
    public void create(byte[] p0, stringValue_u p1, int p2, byte[][] p3, byte[][] p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void getQueryName(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getQueryName", p0, p1);
    }

    public void getEntries(byte[] p0, IntHolder p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getEntries", p0, p1, p2);
    }

    public void getValues(byte[] p0, IntHolder p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getValues", p0, p1, p2);
    }

}
