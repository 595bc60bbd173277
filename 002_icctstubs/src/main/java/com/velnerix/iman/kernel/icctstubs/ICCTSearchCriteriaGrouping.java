package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaGrouping: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaGrouping extends ICCT
{
    public void create(byte[] p0, int p1, byte[][] p2, int p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void getSearchCriteriaOperator(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getSearchCriteriaOperator", p0, p1);
    }

    public void getSubCriteria(byte[] p0, IntHolder p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getSubCriteria", p0, p1, p2, p3);
    }

}
