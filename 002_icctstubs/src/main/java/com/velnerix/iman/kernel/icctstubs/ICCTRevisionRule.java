package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRevisionRule: each operation travels through ObjectReference._invoke.
 */
public class ICCTRevisionRule extends ICCT
{
    public void defaultRule(byteSeq_tHolder p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("defaultRule", p0, p1);
    }

    public void create(stringValue_u p0, stringValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3);
    }

    public void createEntry(int p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("createEntry", p0, p1, p2);
    }

    public void configuredRevision(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("configuredRevision", p0, p1, p2, p3, p4);
    }

    public void copy(byte[] p0, stringValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("copy", p0, p1, p2, p3);
    }

    public void cloneInstance(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("cloneInstance", p0, p1);
    }

    public void isEquivalentPlusDateAndOrUnitNo(byte[] p0, byte[] p1, BooleanHolder p2, BooleanHolder p3, BooleanHolder p4, stringValue_uHolder p5, BooleanHolder p6, IntHolder p7) throws ICCTException
    {
        _invoke("isEquivalentPlusDateAndOrUnitNo", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void getEntries(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2, longSeq_tHolder p3) throws ICCTException
    {
        _invoke("getEntries", p0, p1, p2, p3);
    }

    public void add(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("add", p0, p1);
    }

    public void replace(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("replace", p0, p1, p2);
    }

    public void insert(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("insert", p0, p1, p2);
    }

    public void remove(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("remove", p0, p1);
    }

    public void moveUp(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("moveUp", p0, p1);
    }

    public void moveDown(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("moveDown", p0, p1);
    }

    public void groupAskEntries(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2, longSeq_tHolder p3) throws ICCTException
    {
        _invoke("groupAskEntries", p0, p1, p2, p3);
    }

    public void groupAddEntry(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("groupAddEntry", p0, p1);
    }

    public void groupRemoveEntry(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("groupRemoveEntry", p0, p1);
    }

    public void createIntent(stringValue_u p0, stringValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createIntent", p0, p1, p2, p3);
    }

    public void setIntents(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("setIntents", p0, p1);
    }

}
