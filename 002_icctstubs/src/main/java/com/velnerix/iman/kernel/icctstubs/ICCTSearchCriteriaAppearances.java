package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaAppearances: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaAppearances extends ICCT
{
    public void create(byte[] p0, int p1, byte[][] p2, int p3, byte[][] p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void getSelectedMEApprPathNodes(byte[] p0, IntHolder p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getSelectedMEApprPathNodes", p0, p1, p2, p3);
    }

    public void getUnselectedMEApprPathNodes(byte[] p0, IntHolder p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getUnselectedMEApprPathNodes", p0, p1, p2, p3);
    }

}
