package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRole: each operation travels through ObjectReference._invoke.
 */
public class ICCTRole extends ICCT
{
    public void create(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void getUsers(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getUsers", p0, p1, p2, p3);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void getMappedRoleAttrList(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getMappedRoleAttrList", p0);
    }

    public void getRoleAndIconIdList(stringSeqValue_uHolder p0, longSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getRoleAndIconIdList", p0, p1);
    }

    public void getRoleNames(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getRoleNames", p0);
    }

    public void setRoleName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setRoleName", p0, p1);
    }

    public void setRoleDesc(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setRoleDesc", p0, p1);
    }

}
