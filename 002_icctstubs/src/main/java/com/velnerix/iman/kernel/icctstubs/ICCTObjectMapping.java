package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTObjectMapping: each operation travels through ObjectReference._invoke.
 */
public class ICCTObjectMapping extends ICCT
{
    public void create(MappingInfo p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void find(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void setQueryStmt(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setQueryStmt", p0, p1);
    }

    public void getQueryStmt(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getQueryStmt", p0, p1);
    }

    public void relateToFormType(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("relateToFormType", p0, p1);
    }

    public void setKeysInfo(byte[] p0, byte[] p1, byte[][] p2, byte[][] p3) throws ICCTException
    {
        _invoke("setKeysInfo", p0, p1, p2, p3);
    }

    public void getKeysInfo(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getKeysInfo", p0, p1, p2, p3, p4);
    }

    public void createEintForm(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[][] p4, byte[][] p5, byte[][] p6, byte[][] p7, boolean[] p8, uidValue_uHolder p9, uidValue_uHolder p10) throws ICCTException
    {
        _invoke("createEintForm", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

}
