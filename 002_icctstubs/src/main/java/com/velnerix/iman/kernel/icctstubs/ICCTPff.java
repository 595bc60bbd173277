package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPff: each operation travels through ObjectReference._invoke.
 */
public class ICCTPff extends ICCT
{
    public void create(byte[] p0, stringValue_u p1, byte[] p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void write_xml(byte[] p0, int p1, int p2, uidSeqValue_u p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("write_xml", p0, p1, p2, p3, p4);
    }

    public void write_xml_with_clauses(byte[] p0, int p1, int p2, uidSeqValue_u p3, stringSeqValue_u p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("write_xml_with_clauses", p0, p1, p2, p3, p4, p5);
    }

    public void details(byte[] p0, stringValueSeq_tHolder p1, stringValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("details", p0, p1, p2);
    }

}
