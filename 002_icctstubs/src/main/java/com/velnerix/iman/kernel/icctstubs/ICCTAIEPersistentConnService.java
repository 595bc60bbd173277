package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAIEPersistentConnService: each operation travels through ObjectReference._invoke.
 */
public class ICCTAIEPersistentConnService extends ObjectReference
{
    public void initializeExport(byte[] p0, int p1) throws ICCTException
    {
        _invoke("initializeExport", p0, p1);
    }

    public void performExport(byte[] p0, stringValue_u p1, stringValue_u p2, boolean p3, IntHolder p4) throws ICCTException
    {
        _invoke("performExport", p0, p1, p2, p3, p4);
    }

    public void performBatchExport(byte[] p0, stringValue_u p1, stringValue_u p2, boolean p3, stringValue_u p4, stringValue_u p5, stringValue_u p6, stringValue_u p7, stringValue_u p8, boolean p9, IntHolder p10) throws ICCTException
    {
        _invoke("performBatchExport", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    public void cancelExport(byte[] p0) throws ICCTException
    {
        _invoke("cancelExport", p0);
    }

    public void analyzeRoot(byte[] p0, byte[] p1, byte[] p2, boolean p3, uidValue_u[] p4, stringValue_u p5, int p6) throws ICCTException
    {
        _invoke("analyzeRoot", p0, p1, p2, p3, p4, p5, p6);
    }

    public void analyzePSERoot(byte[] p0, byte[] p1, byte[] p2, byte[] p3, uidValue_u[] p4, stringValue_u p5, int p6) throws ICCTException
    {
        _invoke("analyzePSERoot", p0, p1, p2, p3, p4, p5, p6);
    }

    public void setComponentInfo(byte[] p0, byte[] p1, byte[] p2, uidValue_u[] p3) throws ICCTException
    {
        _invoke("setComponentInfo", p0, p1, p2, p3);
    }

    public void setExportInfo(byte[] p0, byte[] p1, byte[] p2, boolean p3, boolean p4, boolean p5, boolean p6) throws ICCTException
    {
        _invoke("setExportInfo", p0, p1, p2, p3, p4, p5, p6);
    }

    public void updateImportInfo(byte[] p0, byte[][] p1, byte[][] p2, byte[][] p3, byte[][] p4, byte[][] p5, boolean[] p6) throws ICCTException
    {
        _invoke("updateImportInfo", p0, p1, p2, p3, p4, p5, p6);
    }

    public void performImport(byte[] p0, byte[][] p1, uidValue_u p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, boolean[] p6, IntHolder p7, IntHolder p8, stringSeqValue_uHolder p9, uidSeqValue_uHolder p10, uidSeqValue_uHolder p11) throws ICCTException
    {
        _invoke("performImport", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
    }

    public void performBatchImport(byte[] p0, byte[][] p1, uidValue_u p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, IntHolder p6, IntHolder p7, stringSeqValue_uHolder p8, uidSeqValue_uHolder p9, uidSeqValue_uHolder p10, boolean p11, stringValue_u p12, stringValue_u p13, stringValue_u p14, stringValue_u p15, stringValue_u p16, boolean p17, stringValue_u p18) throws ICCTException
    {
        _invoke("performBatchImport", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18);
    }

    public void getPreImportInfo(byte[] p0, boolean p1, stringValue_u p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4, stringSeqValue_uHolder p5, stringSeqValue_uHolder p6, stringSeqValue_uHolder p7, stringSeqValue_uHolder p8, stringSeqValue_uHolder p9, stringSeqValue_uHolder p10, stringSeqValue_uHolder p11, stringSeqValue_uHolder p12, stringSeqValue_uHolder p13, booleanSeqValue_uHolder p14, booleanSeqValue_uHolder p15, stringSeqValue_uHolder p16) throws ICCTException
    {
        _invoke("getPreImportInfo", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16);
    }

    public void startRMOperation(byte[] p0) throws ICCTException
    {
        _invoke("startRMOperation", p0);
    }

    public void finishRMOperation(byte[] p0) throws ICCTException
    {
        _invoke("finishRMOperation", p0);
    }

    public void checkDatasetLicenses(byte[] p0, uidValue_u[] p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("checkDatasetLicenses", p0, p1, p2);
    }

    public void updateConnData(byte[] p0, int p1, IntHolder p2) throws ICCTException
    {
        _invoke("updateConnData", p0, p1, p2);
    }

    public void cancelAllUnmodifiedCheckouts(byte[] p0) throws ICCTException
    {
        _invoke("cancelAllUnmodifiedCheckouts", p0);
    }

    public void getChildren(byte[] p0, stringValue_u p1, IntHolder p2, longSeqValue_uHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getChildren", p0, p1, p2, p3, p4);
    }

    public void endImportOperation(byte[] p0) throws ICCTException
    {
        _invoke("endImportOperation", p0);
    }

    public void getAllSupplierUsers(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getAllSupplierUsers", p0);
    }

}
