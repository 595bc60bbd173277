package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTItem extends ICCT
{
    public void create(byte[] p0, byte[] p1, stringValue_u p2, byte[] p3, stringValue_u p4, uidValue_u p5, uidValue_u p6, byte[][] p7, propertyData_u[] p8, uidValue_u p9, byte[][] p10, propertyData_u[] p11, byteSeq_tHolder p12, byteSeq_tHolder p13) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void getConfiguredItemRevision(byte[] p0, uidValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("getConfiguredItemRevision", p0, p1, p2, p3);
    }

    public void getInProcessItemRevisions(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getInProcessItemRevisions", p0, p1, p2);
    }

    public void getLatestItemRevision(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getLatestItemRevision", p0, p1, p2);
    }

    public void getReleasedItemRevisions(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getReleasedItemRevisions", p0, p1, p2);
    }

    public void getWorkingItemRevisions(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getWorkingItemRevisions", p0, p1, p2);
    }

    public void getNewItemId(uidValue_u p0, byte[] p1, BooleanHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("getNewItemId", p0, p1, p2, p3);
    }

    public void getNewRevisionId(uidValue_u p0, byte[] p1, BooleanHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("getNewRevisionId", p0, p1, p2, p3);
    }

    public void getNextLevelItems(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getNextLevelItems", p0, p1, p2);
    }

    public void okForRecursiveDelete(byte[] p0, byte[][] p1, BooleanHolder p2, stringValue_uHolder p3) throws ICCTException
    {
        _invoke("okForRecursiveDelete", p0, p1, p2, p3);
    }

    public void revise(byte[] p0, byte[] p1, byte[] p2, stringValue_u p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("revise", p0, p1, p2, p3, p4, p5);
    }

    public void isNeverUsedRelation(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("isNeverUsedRelation", p0, p1, p2);
    }

    public void validateId(stringValue_u p0, byte[] p1, stringValue_u p2, stringValue_uHolder p3, stringValue_uHolder p4, IntHolder p5) throws ICCTException
    {
        _invoke("validateId", p0, p1, p2, p3, p4, p5);
    }

    public void isVi(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isVi", p0, p1);
    }

    public void getSos(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getSos", p0, p1);
    }

    public void getGenericComponent(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getGenericComponent", p0, p1);
    }

    public void isLinkedToGeneric(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isLinkedToGeneric", p0, p1);
    }

    public void unlinkFromGeneric(byte[] p0) throws ICCTException
    {
        _invoke("unlinkFromGeneric", p0);
    }

    public void getItemRevisionType(stringValue_u p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getItemRevisionType", p0, p1);
    }

    public void findVis(byte[] p0, byte[][] p1, byte[][] p2, int[] p3, int[] p4, byte[][] p5, byte[][] p6, uidSeq_tHolder p7) throws ICCTException
    {
        _invoke("findVis", p0, p1, p2, p3, p4, p5, p6, p7);
    }

}
