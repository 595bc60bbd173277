package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSupercedure: each operation travels through ObjectReference._invoke.
 */
public class ICCTSupercedure extends ICCT
{
    public void getAffectedBvr(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getAffectedBvr", p0, p1, p2);
    }

    public void getBomAdds(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getBomAdds", p0, p1, p2);
    }

    public void getBomLineAdds(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getBomLineAdds", p0, p1, p2);
    }

    public void getBomLineCancels(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getBomLineCancels", p0, p1, p2);
    }

    public void getBomCancels(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getBomCancels", p0, p1, p2);
    }

    public void isTransfer(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isTransfer", p0, p1);
    }

    public void isAdd(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("isAdd", p0, p1, p2);
    }

    public void isCancel(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("isCancel", p0, p1, p2);
    }

    public void findAll(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("findAll", p0, p1, p2);
    }

    public void find(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void create(byte[] p0, boolean p1, byte[][] p2, byte[][] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void appendAdd(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("appendAdd", p0, p1);
    }

    public void removeAdd(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeAdd", p0, p1);
    }

    public void appendCancel(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("appendCancel", p0, p1);
    }

    public void removeCancel(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeCancel", p0, p1);
    }

    public void deleteSupercedure(byte[] p0) throws ICCTException
    {
        _invoke("deleteSupercedure", p0);
    }

    public void getEC(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getEC", p0, p1, p2);
    }

    public void getFirstSupercedure(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getFirstSupercedure", p0, p1, p2);
    }

    public void getSupercedureForWU(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("getSupercedureForWU", p0, p1, p2, p3);
    }

    public void getProblemBvr(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getProblemBvr", p0, p1, p2);
    }

    public void getCancelSupercedures(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getCancelSupercedures", p0, p1, p2);
    }

    public void getAddSupercedures(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getAddSupercedures", p0, p1, p2);
    }

    public void getWatchBoxProperties(byte[] p0, stringValueSeq_tHolder p1, stringValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("getWatchBoxProperties", p0, p1, p2);
    }

    public void getPureAddsCancels(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getPureAddsCancels", p0, p1, p2, p3, p4);
    }

    public void getPureAddsCancelsForWU(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("getPureAddsCancelsForWU", p0, p1, p2, p3, p4, p5);
    }

}
