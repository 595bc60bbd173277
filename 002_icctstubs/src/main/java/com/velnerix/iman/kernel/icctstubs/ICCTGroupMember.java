package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTGroupMember: each operation travels through ObjectReference._invoke.
 */
public class ICCTGroupMember extends ICCT
{
    public void create(byte[] p0, byte[] p1, uidValue_u p2, boolean p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void getGroupMembers(uidValue_u p0, uidValue_u p1, uidValue_u p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getGroupMembers", p0, p1, p2, p3, p4);
    }

    public void getGroupMemberAndIconIdList(stringValue_u p0, stringValue_u p1, stringSeqValue_uHolder p2, stringSeqValue_uHolder p3, longSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getGroupMemberAndIconIdList", p0, p1, p2, p3, p4);
    }

    public void getGroupMemberNames(stringValue_u p0, stringValue_u p1, stringSeqValue_uHolder p2, stringSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getGroupMemberNames", p0, p1, p2, p3);
    }

    public void setGroup(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setGroup", p0, p1);
    }

    public void setRole(byte[] p0, uidValue_u p1) throws ICCTException
    {
        _invoke("setRole", p0, p1);
    }

    public void setUser(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setUser", p0, p1);
    }

    public void setPrivilege(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("setPrivilege", p0, p1);
    }

    public void hasReleaseObject(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("hasReleaseObject", p0, p1);
    }

    public void askMemberStatus(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("askMemberStatus", p0, p1);
    }

    public void setMemberStatus(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("setMemberStatus", p0, p1);
    }

    public void isDefaultRole(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("isDefaultRole", p0, p1);
    }

    public void setDefaultRole(byte[] p0, byte[] p1, uidValue_u p2) throws ICCTException
    {
        _invoke("setDefaultRole", p0, p1, p2);
    }

    public void askDefaultRole(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("askDefaultRole", p0, p1, p2, p3);
    }

}
