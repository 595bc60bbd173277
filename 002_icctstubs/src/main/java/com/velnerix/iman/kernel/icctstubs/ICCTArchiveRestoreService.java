package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTArchiveRestoreService: each operation travels through ObjectReference._invoke.
 */
public class ICCTArchiveRestoreService extends ObjectReference
{
    public void getPendingRequests(int p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getPendingRequests", p0, p1, p2);
    }

    public void modifyPendingArchiveRequest(byte[] p0, byte[][] p1, byte[] p2) throws ICCTException
    {
        _invoke("modifyPendingArchiveRequest", p0, p1, p2);
    }

    public void modifyPendingRestoreRequest(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("modifyPendingRestoreRequest", p0, p1);
    }

    public void deletePendingRequest(byte[] p0) throws ICCTException
    {
        _invoke("deletePendingRequest", p0);
    }

    public void archive(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[][] p4) throws ICCTException
    {
        _invoke("archive", p0, p1, p2, p3, p4);
    }

    public void restore(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("restore", p0, p1);
    }

    public void markForRestore(byte[][] p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("markForRestore", p0, p1);
    }

    public void getRestoreRequestDetails(byte[][] p0, stringValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("getRestoreRequestDetails", p0, p1);
    }

    public void askFileNames(byte[] p0, stringValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("askFileNames", p0, p1);
    }

    public void getRemoteTcfsMessage(IntHolder p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getRemoteTcfsMessage", p0, p1);
    }

    public void recover(byte[] p0) throws ICCTException
    {
        _invoke("recover", p0);
    }

    public void rulesBasedRestoreQry(byte[] p0, byte[][] p1, stringValue_u[] p2, longValue_u[] p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("rulesBasedRestoreQry", p0, p1, p2, p3, p4);
    }

    public void rulesBasedArchiveQry(byte[] p0, byte[][] p1, stringValue_u[] p2, longValue_u[] p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("rulesBasedArchiveQry", p0, p1, p2, p3, p4);
    }

    public void rulesBasedMarkForRestore(byte[][] p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("rulesBasedMarkForRestore", p0, p1);
    }

    public void rulesBasedMarkForArchive(byte[][] p0, byte[] p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("rulesBasedMarkForArchive", p0, p1, p2);
    }

    public void getArchiveFileInfo(byte[] p0, stringValue_uHolder p1, stringValue_uHolder p2, stringValue_uHolder p3, stringValue_uHolder p4, stringValue_uHolder p5, stringValue_uHolder p6, uidSeq_tHolder p7, uidSeq_tHolder p8) throws ICCTException
    {
        _invoke("getArchiveFileInfo", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

}
