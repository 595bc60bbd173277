package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAMTree: each operation travels through ObjectReference._invoke.
 */
public class ICCTAMTree extends ICCT
{
    public void getRootNode(byteSeq_tHolder p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getRootNode", p0, p1);
    }

    public void create(byte[] p0, byte[] p1, uidValue_u p2, uidValue_u p3, uidValue_u p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void getChildren(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getChildren", p0, p1, p2);
    }

    public void getRuleInfo(byte[] p0, stringValue_uHolder p1, stringValue_uHolder p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("getRuleInfo", p0, p1, p2, p3, p4);
    }

    public void add(byte[] p0, uidValue_u p1, uidValue_u p2) throws ICCTException
    {
        _invoke("add", p0, p1, p2);
    }

    public void remove(byte[] p0) throws ICCTException
    {
        _invoke("remove", p0);
    }

    public void moveUp(byte[] p0) throws ICCTException
    {
        _invoke("moveUp", p0);
    }

    public void moveDown(byte[] p0) throws ICCTException
    {
        _invoke("moveDown", p0);
    }

    public void getParentNode(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getParentNode", p0, p1, p2);
    }

    public void setRuleInfo(byte[] p0, stringValue_u p1, stringValue_u p2, uidValue_u p3) throws ICCTException
    {
        _invoke("setRuleInfo", p0, p1, p2, p3);
    }

    public void findNodes(uidValue_u p0, stringValue_u p1, stringValue_u p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("findNodes", p0, p1, p2, p3, p4);
    }

}
