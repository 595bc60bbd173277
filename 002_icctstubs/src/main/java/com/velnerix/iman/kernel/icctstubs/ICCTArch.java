package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTArch: each operation travels through ObjectReference._invoke.
 */
public class ICCTArch extends ICCTItem
{
    public void createArch(stringValue_u p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("createArch", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void findNamedVariantExpressions(byte[] p0, stringValue_u p1, stringValue_u p2, int p3, uidValue_u[] p4, int p5, longValue_u[] p6, stringValue_u[] p7, uidValueSeq_tHolder p8, uidValueSeq_tHolder p9) throws ICCTException
    {
        _invoke("findNamedVariantExpressions", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    public void findNVECount(byte[] p0, stringValue_u p1, stringValue_u p2, int p3, uidValue_u[] p4, int p5, longValue_u[] p6, stringValue_u[] p7, IntHolder p8) throws ICCTException
    {
        _invoke("findNVECount", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void findArch(stringValue_u p0, stringValue_u p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("findArch", p0, p1, p2, p3);
    }

    public void findApn(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("findApn", p0, p1, p2, p3);
    }

    public void getInstallAssemblies(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getInstallAssemblies", p0, p1, p2);
    }

    public void isTopLevel(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isTopLevel", p0, p1);
    }

    public void getAssociatedData(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5, uidSeqValue_uHolder p6, uidSeqValue_uHolder p7) throws ICCTException
    {
        _invoke("getAssociatedData", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void saveAs(byte[] p0, byte[] p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, stringValue_u p6, byteSeq_tHolder p7, byteSeq_tHolder p8) throws ICCTException
    {
        _invoke("saveAs", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void askUsageLines(byte[] p0, byte[] p1, int p2, uidValue_u[] p3, IntHolder p4, uidValueSeq_tHolder p5, uidValueSeq_tHolder p6, IntHolder p7, uidValueSeq_tHolder p8, uidValueSeq_tHolder p9) throws ICCTException
    {
        _invoke("askUsageLines", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    public void askUsageNVEs(int p0, uidValue_u[] p1, IntHolder p2, uidValueSeq_tHolder p3, uidValueSeq_tHolder p4) throws ICCTException
    {
        _invoke("askUsageNVEs", p0, p1, p2, p3, p4);
    }

    public void createArchWithStructInfo(stringValue_u p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, boolean p6, boolean p7, boolean p8, boolean p9, byteSeq_tHolder p10, byteSeq_tHolder p11) throws ICCTException
    {
        _invoke("createArchWithStructInfo", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11);
    }

    public void createGenericObject(stringValue_u p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, boolean p6, boolean p7, boolean p8, boolean p9, boolean p10, uidValue_u p11, byteSeq_tHolder p12, byteSeq_tHolder p13) throws ICCTException
    {
        _invoke("createGenericObject", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13);
    }

}
