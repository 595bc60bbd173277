package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBomChange: each operation travels through ObjectReference._invoke.
 */
public class ICCTBomChange extends ICCT
{
    public void getOccurrence(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getOccurrence", p0, p1, p2);
    }

    public void getAffectedBvr(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getAffectedBvr", p0, p1, p2);
    }

    public void getECUid(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getECUid", p0, p1, p2);
    }

    public void getChangeType(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getChangeType", p0, p1);
    }

    public void getChangeCategory(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getChangeCategory", p0, p1);
    }

    public void find(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void getNoteChangeDetails(byte[] p0, NoteChangeInfo_sHolder p1) throws ICCTException
    {
        _invoke("getNoteChangeDetails", p0, p1);
    }

    public void getNoteChangeHistoryInfo(byte[] p0, NoteChangeInfoSeq_tHolder p1) throws ICCTException
    {
        _invoke("getNoteChangeHistoryInfo", p0, p1);
    }

    public void getWatchBoxProperties(byte[] p0, stringValueSeq_tHolder p1, stringValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("getWatchBoxProperties", p0, p1, p2);
    }

    public void getVariantChangeDetails(byte[] p0, VariantChangeInfo_sHolder p1) throws ICCTException
    {
        _invoke("getVariantChangeDetails", p0, p1);
    }

    public void getVariantChangeHistoryInfo(byte[] p0, VariantChangeInfoSeq_tHolder p1) throws ICCTException
    {
        _invoke("getVariantChangeHistoryInfo", p0, p1);
    }

}
