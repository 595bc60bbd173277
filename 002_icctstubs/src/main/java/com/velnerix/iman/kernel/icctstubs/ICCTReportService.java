package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTReportService: each operation travels through ObjectReference._invoke.
 */
public class ICCTReportService extends ObjectReference
{
    public void generateArrayInputReport(int p0, stringSeqValue_u[] p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("generateArrayInputReport", p0, p1, p2);
    }

    public void removeTempReport(byte[] p0) throws ICCTException
    {
        _invoke("removeTempReport", p0);
    }

    public void generateNoInputReport(int p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("generateNoInputReport", p0, p1);
    }

    public void generateReport(int p0, stringValue_u[] p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("generateReport", p0, p1, p2);
    }

}
