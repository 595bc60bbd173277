package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImportExportService: each operation travels through ObjectReference._invoke.
 */
public class ICCTImportExportService extends ObjectReference
{
    public void stepMakeTempDir(StringHolder p0) throws ICCTException
    {
        _invoke("stepMakeTempDir", p0);
    }

    public void stepRemoveTempDir(String p0) throws ICCTException
    {
        _invoke("stepRemoveTempDir", p0);
    }

    public void remoteImport(byte[] p0, stringValue_u p1, Object p2, boolean p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("remoteImport", p0, p1, p2, p3, p4);
    }

    public void remoteExport(byte[][] p0, stringValue_u p1, byte[][] p2, boolean p3, stringValue_u p4, Object p5, boolean p6) throws ICCTException
    {
        _invoke("remoteExport", p0, p1, p2, p3, p4, p5, p6);
    }

    public void locateObjectLocal(byte[] p0, BooleanHolder p1, BooleanHolder p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("locateObjectLocal", p0, p1, p2, p3, p4);
    }

    public void imanExport(byte[][] p0, stringValue_u p1, stringValue_u p2, byte[][] p3, stringSeqValue_uHolder p4, stringSeqValue_uHolder p5, boolean p6) throws ICCTException
    {
        _invoke("imanExport", p0, p1, p2, p3, p4, p5, p6);
    }

    public void imanImport(stringValue_u p0, byte[][] p1, uidSeqValue_u p2) throws ICCTException
    {
        _invoke("imanImport", p0, p1, p2);
    }

    public void getNewFile(byte[] p0, byte[] p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getNewFile", p0, p1, p2);
    }

    public void listContents(stringValue_u p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("listContents", p0, p1, p2);
    }

    public void stepExport(byte[][] p0, stringValue_u p1, stringValue_u p2, int p3, int p4, stringValue_u p5, boolean p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("stepExport", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void stepGetFiles(String p0, stringSeqValue_uHolder p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("stepGetFiles", p0, p1, p2);
    }

    public void stepImport(stringValue_u p0, String p1, int p2, boolean p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("stepImport", p0, p1, p2, p3, p4);
    }

    public void stepGetNewFile(String p0, String p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("stepGetNewFile", p0, p1, p2);
    }

    public void importBusinessRules(byte[] p0, byte[] p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("importBusinessRules", p0, p1, p2);
    }

    public void exportBusinessRules(stringSeqValue_u p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("exportBusinessRules", p0, p1);
    }

    public void getProgressData(stringValue_u p0, IntHolder p1, IntHolder p2, IntHolder p3, stringValue_uHolder p4, stringValue_uHolder p5, stringValue_uHolder p6) throws ICCTException
    {
        _invoke("getProgressData", p0, p1, p2, p3, p4, p5, p6);
    }

    public void askComponentSyncInfo(byte[][] p0, stringValue_u p1, int p2, boolean p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("askComponentSyncInfo", p0, p1, p2, p3, p4, p5);
    }

    public void performComponentSync(byte[][] p0, stringValue_u p1, int p2, boolean p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("performComponentSync", p0, p1, p2, p3, p4);
    }

    public void askAssemblySyncInfo(byte[][] p0, stringValue_u p1, int p2, int p3, boolean p4, uidSeqValue_uHolder p5, uidSeqValue_uHolder p6) throws ICCTException
    {
        _invoke("askAssemblySyncInfo", p0, p1, p2, p3, p4, p5, p6);
    }

    public void performAssemblySync(byte[][] p0, stringValue_u p1, int p2, int p3, boolean p4, stringValue_uHolder p5) throws ICCTException
    {
        _invoke("performAssemblySync", p0, p1, p2, p3, p4, p5);
    }

    public void checkObjectSyncStatus(byte[][] p0, longSeq_tHolder p1) throws ICCTException
    {
        _invoke("checkObjectSyncStatus", p0, p1);
    }

    public void multipleObjRemoteImport(byte[][] p0, stringValue_u p1, Object p2, boolean p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("multipleObjRemoteImport", p0, p1, p2, p3, p4);
    }

}
