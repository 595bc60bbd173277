package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchResult: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchResult extends ICCT
{
    public void create(uidValue_u p0, uidValue_u p1, uidValue_u p2, stringValue_u[] p3, stringValue_u[] p4, stringValue_u[] p5, ICSProperty_s[] p6, uidValue_u p7, stringValue_u[] p8, stringValue_u[] p9, uidSeqValue_u p10, double p11, boolean p12, int p13, doubleValue_u[] p14, doubleValue_u[] p15, byteSeq_tHolder p16, byteSeq_tHolder p17) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17);
    }

    public void askBOMLineNumber(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("askBOMLineNumber", p0, p1);
    }

    public void askNextBOMLines(byte[] p0, int p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("askNextBOMLines", p0, p1, p2);
    }

    public void askAllAppearances(byte[] p0, uidSeq_tHolder p1) throws ICCTException
    {
        _invoke("askAllAppearances", p0, p1);
    }

    public void askAllBOMLines(byte[] p0, uidSeq_tHolder p1) throws ICCTException
    {
        _invoke("askAllBOMLines", p0, p1);
    }

}
