package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTReportDesign: each operation travels through ObjectReference._invoke.
 */
public class ICCTReportDesign extends ICCT
{
    public void create(byte[] p0, stringValue_u p1, byte[] p2, uidValue_u p3, uidSeqValue_u p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void getDefaultXSLFile(byteSeq_tHolder p0) throws ICCTException
    {
        _invoke("getDefaultXSLFile", p0);
    }

    public void generate_report(byte[] p0, byte[][] p1, stringValue_u[] p2, uidSeqValue_u p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("generate_report", p0, p1, p2, p3, p4);
    }

}
