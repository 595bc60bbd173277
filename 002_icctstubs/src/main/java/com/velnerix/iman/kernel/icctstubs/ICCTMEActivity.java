package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEActivity: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEActivity extends ICCT
{
    public void createMEActivity(stringValue_u p0, stringValue_u p1, stringValue_u p2, doubleValue_u p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("createMEActivity", p0, p1, p2, p3, p4, p5);
    }

    public void addPredecessor(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("addPredecessor", p0, p1);
    }

    public void removePredecessor(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removePredecessor", p0, p1);
    }

    public void listPredecessors(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listPredecessors", p0, p1, p2);
    }

    public void listAllActivities(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listAllActivities", p0, p1, p2);
    }

    public void getToolList(byte[] p0, stringSeq_tHolder p1) throws ICCTException
    {
        _invoke("getToolList", p0, p1);
    }

    public void getReferenceToolList(byte[] p0, byte[] p1, stringSeq_tHolder p2) throws ICCTException
    {
        _invoke("getReferenceToolList", p0, p1, p2);
    }

    public void listSuccessors(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listSuccessors", p0, p1, p2);
    }

    public void addTool(byte[] p0, stringValue_u p1, byte[] p2, byte[] p3) throws ICCTException
    {
        _invoke("addTool", p0, p1, p2, p3);
    }

    public void removeTool(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("removeTool", p0, p1);
    }

    public void insertRelated(byte[] p0, byte[] p1, byte[][] p2, int p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("insertRelated", p0, p1, p2, p3, p4, p5);
    }

}
