package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPVViewerService: each operation travels through ObjectReference._invoke.
 */
public class ICCTPVViewerService extends ObjectReference
{
    public void loadPSESession(stringValue_u p0, uidValue_u p1, uidValue_u p2, stringValue_u p3, stringValue_u[] p4, stringValue_u[] p5, uidValueSeq_tHolder p6, byteSeq_tHolder p7, byteSeq_tHolder p8) throws ICCTException
    {
        _invoke("loadPSESession", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void getRevisionRuleXMLFromUid(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getRevisionRuleXMLFromUid", p0, p1);
    }

    public void getRevisionRuleUidFromXML(stringValue_u p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getRevisionRuleUidFromXML", p0, p1, p2);
    }

    public void savePvDataset(stringValue_u p0, uidValue_u p1, uidValue_u p2, uidValue_u p3, uidSeqValue_u p4, stringValue_u[] p5, stringValue_u p6, stringValue_u p7, stringValue_u[] p8, byteSeq_tHolder p9, byteSeq_tHolder p10) throws ICCTException
    {
        _invoke("savePvDataset", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    public void getLicLevel(stringValue_u p0, IntHolder p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("getLicLevel", p0, p1, p2);
    }

}
