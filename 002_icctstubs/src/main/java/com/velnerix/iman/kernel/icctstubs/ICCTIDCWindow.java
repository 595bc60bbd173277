package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIDCWindow: each operation travels through ObjectReference._invoke.
 */
public class ICCTIDCWindow extends ICCT
{
    public void create(stringValue_u p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void setWindowTopLine(byte[] p0, stringValue_u p1, byte[] p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("setWindowTopLine", p0, p1, p2, p3, p4);
    }

    public void close(byte[] p0) throws ICCTException
    {
        _invoke("close", p0);
    }

    public void findLinesWithAbsOccORAPN(byte[] p0, boolean p1, byte[] p2, uidSeq_tHolder p3, uidSeq_tHolder p4) throws ICCTException
    {
        _invoke("findLinesWithAbsOccORAPN", p0, p1, p2, p3, p4);
    }

    public void findLinesWithAbsOccID(byte[] p0, stringValue_u p1, uidSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("findLinesWithAbsOccID", p0, p1, p2, p3);
    }

    public void changeTopLine(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("changeTopLine", p0, p1);
    }

    public void getRoots(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("getRoots", p0, p1, p2);
    }

}
