package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIncrementalChangeElement: each operation travels through ObjectReference._invoke.
 */
public class ICCTIncrementalChangeElement extends ICCT
{
    public void create(uidValue_u p0, uidValue_u p1, uidValue_u p2, stringValue_u p3, int p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void find(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void getParentAndChildComponents(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2, byteSeq_tHolder p3, byteSeq_tHolder p4, stringValue_uHolder p5) throws ICCTException
    {
        _invoke("getParentAndChildComponents", p0, p1, p2, p3, p4, p5);
    }

    public void splitIncrementalChange(byte[] p0, byte[][] p1, byte[] p2) throws ICCTException
    {
        _invoke("splitIncrementalChange", p0, p1, p2);
    }

}
