package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTInteropService: each operation travels through ObjectReference._invoke.
 */
public class ICCTInteropService extends ObjectReference
{
    public void generateBookmarkFromDataset(byte[] p0, int p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("generateBookmarkFromDataset", p0, p1, p2);
    }

    public void generateBookmarkFromBom(byte[] p0, int p1, byte[][] p2, stringValue_uHolder p3) throws ICCTException
    {
        _invoke("generateBookmarkFromBom", p0, p1, p2, p3);
    }

    public void generatePlmxmlFromDataset(uidSeqValue_u p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("generatePlmxmlFromDataset", p0, p1, p2);
    }

    public void getToolMimeType(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getToolMimeType", p0, p1);
    }

    public void whereUsedInfo(byte[] p0, short p1, uidValue_u p2, IntHolder p3, uidSeq_tHolder p4, uidSeq_tHolder p5) throws ICCTException
    {
        _invoke("whereUsedInfo", p0, p1, p2, p3, p4, p5);
    }

    public void getInfoForVvi(uidSeqValue_u p0, uidValue_u p1, stringValue_u p2, uidValue_u p3, stringSeqValue_uHolder p4, stringValue_uHolder p5) throws ICCTException
    {
        _invoke("getInfoForVvi", p0, p1, p2, p3, p4, p5);
    }

    public void generatePlmxmlFromBom(byte[] p0, uidSeqValue_u p1, int p2, stringValue_u p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("generatePlmxmlFromBom", p0, p1, p2, p3, p4, p5);
    }

}
