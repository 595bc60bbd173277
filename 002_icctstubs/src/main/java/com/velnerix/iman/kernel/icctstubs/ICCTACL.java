package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTACL: each operation travels through ObjectReference._invoke.
 */
public class ICCTACL extends ICCT
{
    public void create(byte[] p0, boolean p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3);
    }

    public void getACLsByType(int p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getACLsByType", p0, p1, p2);
    }

    public void unload(byte[] p0) throws ICCTException
    {
        _invoke("unload", p0);
    }

    public void getName(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getName", p0, p1);
    }

    public void setName(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setName", p0, p1);
    }

    public void clear(byte[] p0) throws ICCTException
    {
        _invoke("clear", p0);
    }

    public void getAccessors(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getAccessors", p0, p1, p2);
    }

    public void removeAccessors(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeAccessors", p0, p1);
    }

    public void grantPrivileges(byte[] p0, byte[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("grantPrivileges", p0, p1, p2);
    }

    public void revokePrivileges(byte[] p0, byte[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("revokePrivileges", p0, p1, p2);
    }

    public void unsetPrivileges(byte[] p0, byte[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("unsetPrivileges", p0, p1, p2);
    }

    public void getAccessorPrivileges(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3, stringSeqValue_uHolder p4, uidSeqValue_uHolder p5, uidSeqValue_uHolder p6, stringSeqValue_uHolder p7) throws ICCTException
    {
        _invoke("getAccessorPrivileges", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void find(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

}
