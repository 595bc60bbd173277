package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTGDE: each operation travels through ObjectReference._invoke.
 */
public class ICCTGDE extends ICCTForm
{
    public void createGDEType(byte[] p0, stringValue_u p1, int p2, byte[][] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("createGDEType", p0, p1, p2, p3, p4, p5);
    }

    public void removeGDEType(byte[] p0) throws ICCTException
    {
        _invoke("removeGDEType", p0);
    }

    public void createGDE(byte[] p0, stringValue_u p1, byte[] p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createGDE", p0, p1, p2, p3, p4);
    }

    public void getGDETypes(uidSeqValue_uHolder p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getGDETypes", p0, p1);
    }

}
