package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTItemRevision extends ICCT
{
    public void originalsaveAs(byte[] p0, stringValue_u p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("originalsaveAs", p0, p1, p2);
    }

    public void revise(byte[] p0, byte[] p1, byte[] p2, stringValue_u p3, boolean p4, DeepCopyInfo_s[] p5, uidValue_u p6, byte[][] p7, propertyData_u[] p8, uidSeq_tHolder p9, uidSeq_tHolder p10, byteSeq_tHolder p11, byteSeq_tHolder p12) throws ICCTException
    {
        _invoke("revise", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12);
    }

    public void saveAs(byte[] p0, byte[] p1, byte[] p2, byte[] p3, stringValue_u p4, boolean p5, DeepCopyInfo_s[] p6, uidValue_u p7, byte[][] p8, propertyData_u[] p9, uidValue_u p10, byte[][] p11, propertyData_u[] p12, uidSeq_tHolder p13, uidSeq_tHolder p14, byteSeq_tHolder p15, byteSeq_tHolder p16) throws ICCTException
    {
        _invoke("saveAs", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16);
    }

    public void getWhereUsedCount(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getWhereUsedCount", p0, p1);
    }

    public void whereUsedInfo(byte[] p0, short p1, uidValue_u p2, IntHolder p3, uidSeq_tHolder p4, uidSeq_tHolder p5) throws ICCTException
    {
        _invoke("whereUsedInfo", p0, p1, p2, p3, p4, p5);
    }

    public void isBased(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isBased", p0, p1);
    }

    public void basedOn(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("basedOn", p0, p1, p2);
    }

    public void createBaseline(byte[] p0, byte[] p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("createBaseline", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void mockCreateBaseline(byte[] p0, stringValue_u p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("mockCreateBaseline", p0, p1, p2);
    }

    public void findRevision(byte[] p0, byte[] p1, uidValue_uHolder p2, uidValue_uHolder p3) throws ICCTException
    {
        _invoke("findRevision", p0, p1, p2, p3);
    }

    public void findBaseRev(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("findBaseRev", p0, p1, p2);
    }

    public void listBaselineRevs(byte[] p0, stringValue_u p1, IntHolder p2, uidSeq_tHolder p3, uidSeq_tHolder p4) throws ICCTException
    {
        _invoke("listBaselineRevs", p0, p1, p2, p3, p4);
    }

    public void saveAsItem(byte[] p0, stringValue_u p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("saveAsItem", p0, p1, p2, p3, p4);
    }

    public void getNewRevisionIdAlt(byte[] p0, uidValue_u p1, byte[] p2, BooleanHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("getNewRevisionIdAlt", p0, p1, p2, p3, p4);
    }

    public void copyItemRevisionRecursively(byte[] p0, byte[] p1, byte[] p2, byte[] p3, stringValue_u p4, stringValue_u p5, stringValue_u p6, stringValue_u p7, byteSeq_tHolder p8) throws ICCTException
    {
        _invoke("copyItemRevisionRecursively", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void createICBaseline(byte[] p0, byte[] p1, byte[] p2, stringValue_u p3, stringValue_u p4, stringValue_u p5, stringValue_u p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("createICBaseline", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void getStoredOptionSets(byte[] p0, uidValue_u p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("getStoredOptionSets", p0, p1, p2);
    }

}
