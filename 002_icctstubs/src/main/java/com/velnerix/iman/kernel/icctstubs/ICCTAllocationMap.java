package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAllocationMap: each operation travels through ObjectReference._invoke.
 */
public class ICCTAllocationMap extends ICCT
{
    public void createAllocationMap(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("createAllocationMap", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void askSourceBV(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askSourceBV", p0, p1, p2);
    }

    public void askTargetBV(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askTargetBV", p0, p1, p2);
    }

    public void copyMap(byte[] p0, byte[] p1, byte[] p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("copyMap", p0, p1, p2, p3, p4);
    }

    public void findMap(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("findMap", p0, p1, p2, p3);
    }

}
