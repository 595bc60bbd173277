package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDataset: each operation travels through ObjectReference._invoke.
 */
public class ICCTDataset extends ICCT
{
    public void create(stringValue_u p0, stringValue_u p1, byte[] p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void findAll(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("findAll", p0, p1, p2);
    }

    public void getNewId(uidValue_u p0, byte[] p1, BooleanHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("getNewId", p0, p1, p2, p3);
    }

    public void getNewRevisionId(stringValue_u p0, byte[] p1, BooleanHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("getNewRevisionId", p0, p1, p2, p3);
    }

    public void purge(byte[] p0) throws ICCTException
    {
        _invoke("purge", p0);
    }

    public void saveAs(byte[] p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("saveAs", p0, p1, p2, p3, p4);
    }

    public void saveVersionAs(byte[] p0, int p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("saveVersionAs", p0, p1, p2, p3, p4, p5, p6);
    }

    public void removeFiles(byte[] p0, byte[][] p1, byte[][] p2) throws ICCTException
    {
        _invoke("removeFiles", p0, p1, p2);
    }

    public void removeNamedReference(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeNamedReference", p0, p1);
    }

    public void getObjectNamedRefs(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getObjectNamedRefs", p0, p1, p2, p3);
    }

    public void getSecuredFiles(byte[] p0, byte[][] p1, stringSeqValue_uHolder p2, stringSeqValue_uHolder p3, uidSeqValue_uHolder p4, stringSeqValue_uHolder p5, stringSeqValue_uHolder p6) throws ICCTException
    {
        _invoke("getSecuredFiles", p0, p1, p2, p3, p4, p5, p6);
    }

    public void getSecuredFilesByTool(uidValue_u p0, byte[] p1, int p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4, uidSeqValue_uHolder p5, stringSeqValue_uHolder p6, stringSeqValue_uHolder p7) throws ICCTException
    {
        _invoke("getSecuredFilesByTool", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void checkinExportedFiles(byte[] p0, byte[][] p1, byte[][] p2, byte[][] p3, boolean p4) throws ICCTException
    {
        _invoke("checkinExportedFiles", p0, p1, p2, p3, p4);
    }

    public void pasteNamedReference(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("pasteNamedReference", p0, p1, p2);
    }

    public void addObjectNamedRef(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("addObjectNamedRef", p0, p1, p2);
    }

    public void revise(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("revise", p0, p1);
    }

    public void latest(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("latest", p0, p1);
    }

    public void getDatasetRevs(byte[] p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getDatasetRevs", p0, p1);
    }

    public void getPrimaryFileNames(byte[] p0, uidValue_u p1, int p2, stringValueSeq_tHolder p3) throws ICCTException
    {
        _invoke("getPrimaryFileNames", p0, p1, p2, p3);
    }

    public void getFileNames(byte[] p0, stringValue_u p1, stringValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("getFileNames", p0, p1, p2);
    }

    public void getPrimaryNamedReference(byte[] p0, uidValue_u p1, int p2, stringValue_uHolder p3, stringValue_uHolder p4, stringValue_uHolder p5, stringValue_uHolder p6) throws ICCTException
    {
        _invoke("getPrimaryNamedReference", p0, p1, p2, p3, p4, p5, p6);
    }

    public void setDefaultTool(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setDefaultTool", p0, p1);
    }

    public void getDefaultTool(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("getDefaultTool", p0, p1, p2);
    }

    public void newDatasetName(uidValue_u p0, uidValue_u p1, uidValue_u p2, stringValue_u p3, stringValue_uHolder p4, BooleanHolder p5) throws ICCTException
    {
        _invoke("newDatasetName", p0, p1, p2, p3, p4, p5);
    }

    public void getHighestRevision(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getHighestRevision", p0, p1);
    }

}
