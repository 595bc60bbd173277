package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAuditReport: each operation travels through ObjectReference._invoke.
 */
public class ICCTAuditReport extends ICCT
{
    public void getDesignAuditData(int p0, byte[][] p1, byte[] p2, IntHolder p3, rdvAuditDataSeq_tHolder p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("getDesignAuditData", p0, p1, p2, p3, p4, p5, p6);
    }

    public void getAuditData(int p0, byte[][] p1, byte[] p2, uidValue_u p3, IntHolder p4, rdvAuditDataSeq_tHolder p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("getAuditData", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void clear(byte[] p0) throws ICCTException
    {
        _invoke("clear", p0);
    }

    public void closeTargetWindow(byte[] p0) throws ICCTException
    {
        _invoke("closeTargetWindow", p0);
    }

}
