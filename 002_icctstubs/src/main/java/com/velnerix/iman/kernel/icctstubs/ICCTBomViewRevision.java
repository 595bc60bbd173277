package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBomViewRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTBomViewRevision extends ICCT
{
    public void create(byte[] p0, byte[] p1, byte[] p2, boolean p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void saveAs(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("saveAs", p0, p1, p2, p3, p4, p5);
    }

    public void getAvailableViewTypes(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getAvailableViewTypes", p0, p1, p2, p3);
    }

    public void getUnreleasedComponents(byte[] p0, byte[] p1, boolean p2, boolean p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("getUnreleasedComponents", p0, p1, p2, p3, p4, p5);
    }

}
