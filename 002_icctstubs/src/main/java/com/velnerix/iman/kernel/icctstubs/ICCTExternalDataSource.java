package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTExternalDataSource: each operation travels through ObjectReference._invoke.
 */
public class ICCTExternalDataSource extends ICCT
{
    public void create(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void find(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void findProxyAccount(byte[] p0, byte[] p1, uidValue_uHolder p2, uidValue_uHolder p3) throws ICCTException
    {
        _invoke("findProxyAccount", p0, p1, p2, p3);
    }

    public void addProxyAccount(byte[] p0, byte[] p1, byte[] p2, int p3) throws ICCTException
    {
        _invoke("addProxyAccount", p0, p1, p2, p3);
    }

    public void removeProxyAccount(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeProxyAccount", p0, p1);
    }

    public void setProxyAccount(byte[] p0, byte[] p1, byte[] p2, byte[] p3, int p4) throws ICCTException
    {
        _invoke("setProxyAccount", p0, p1, p2, p3, p4);
    }

    public void getProxyAccount(byte[] p0, byte[] p1, stringValue_uHolder p2, stringValue_uHolder p3, IntHolder p4) throws ICCTException
    {
        _invoke("getProxyAccount", p0, p1, p2, p3, p4);
    }

    public void getGroupMemberProxyAccount(byte[] p0, byte[] p1, stringValue_uHolder p2, stringValue_uHolder p3, IntHolder p4) throws ICCTException
    {
        _invoke("getGroupMemberProxyAccount", p0, p1, p2, p3, p4);
    }

    public void addProxyAccountAccessors(byte[] p0, byte[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("addProxyAccountAccessors", p0, p1, p2);
    }

    public void removeProxyAccountAccessors(byte[] p0, byte[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("removeProxyAccountAccessors", p0, p1, p2);
    }

    public void listProxyAccountAccessors(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("listProxyAccountAccessors", p0, p1, p2, p3);
    }

    public void clearProxyAccountAccessors(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("clearProxyAccountAccessors", p0, p1);
    }

}
