package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEItemRevision extends ICCTItemRevision
{
    public void createAttachDatasets(byte[][] p0, byte[][] p1, byte[][] p2, byte[][] p3, byte[][] p4, int[] p5, byte[][] p6, byte[][] p7, byte[][] p8, byte[] p9) throws ICCTException
    {
        _invoke("createAttachDatasets", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    public void getSecondaryRelations(stringValue_u p0, stringValue_u p1, stringValue_u p2, IntHolder p3, stringSeq_tHolder p4, stringSeq_tHolder p5) throws ICCTException
    {
        _invoke("getSecondaryRelations", p0, p1, p2, p3, p4, p5);
    }

    public void getPrimaryRelations(stringValue_u p0, stringValue_u p1, stringValue_u p2, IntHolder p3, stringSeq_tHolder p4, stringSeq_tHolder p5) throws ICCTException
    {
        _invoke("getPrimaryRelations", p0, p1, p2, p3, p4, p5);
    }

    public void getAllSecondaryRevisionRelations(stringValue_u p0, stringValue_u p1, stringSeq_tHolder p2, longValueSeq_tHolder p3, stringSeq_tHolder p4, stringSeq_tHolder p5) throws ICCTException
    {
        _invoke("getAllSecondaryRevisionRelations", p0, p1, p2, p3, p4, p5);
    }

    public void getAllPrimaryRevisionRelations(stringValue_u p0, stringValue_u p1, stringSeq_tHolder p2, longValueSeq_tHolder p3, stringSeq_tHolder p4, stringSeq_tHolder p5) throws ICCTException
    {
        _invoke("getAllPrimaryRevisionRelations", p0, p1, p2, p3, p4, p5);
    }

    public void setRelations(stringValue_u p0, stringValue_u p1, byte[][] p2, int[] p3, byte[][] p4, byte[][] p5) throws ICCTException
    {
        _invoke("setRelations", p0, p1, p2, p3, p4, p5);
    }

    public void deleteRelations(stringValue_u p0, stringValue_u p1, stringValue_u p2) throws ICCTException
    {
        _invoke("deleteRelations", p0, p1, p2);
    }

    public void deleteRelation(stringValue_u p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, stringValue_u p4) throws ICCTException
    {
        _invoke("deleteRelation", p0, p1, p2, p3, p4);
    }

}
