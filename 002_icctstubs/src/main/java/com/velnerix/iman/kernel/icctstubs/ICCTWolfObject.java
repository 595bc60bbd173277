package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTWolfObject: each operation travels through ObjectReference._invoke.
 */
public class ICCTWolfObject extends ICCT
{
    public void create(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void createProxy(byte[] p0, byte[] p1, byte[] p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createProxy", p0, p1, p2, p3, p4);
    }

    public void findProxy(byte[] p0, byte[] p1, uidValue_uHolder p2, uidValue_uHolder p3) throws ICCTException
    {
        _invoke("findProxy", p0, p1, p2, p3);
    }

    public void find(byte[] p0, byte[] p1, byte[] p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("find", p0, p1, p2, p3, p4);
    }

    public void updateProxy(byte[] p0, stringValue_u[][] p1) throws ICCTException
    {
        _invoke("updateProxy", p0, p1);
    }

    public void getComplyingTrace(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getComplyingTrace", p0, p1, p2);
    }

    public void getExportedObjAppGuids(byte[] p0, stringValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("getExportedObjAppGuids", p0, p1);
    }

}
