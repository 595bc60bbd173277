/*
 * Client stub for group member operations. Each method forwards its operation name and arguments
 * unchanged to the inherited _invoke, and answers arrive only through holder arguments. The
 * per-member calls take the member uid first, while setDefaultRole and askDefaultRole address the
 * member by user and group uid.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTGroupMember: each operation travels through ObjectReference._invoke.
 */
public class ICCTGroupMember extends ICCT
{
    public void create(byte[] aGroupUid, byte[] aUserUid, uidValue_u aRoleUIDU, boolean aPriv, byteSeq_tHolder uidOut, byteSeq_tHolder typeOut) throws ICCTException
    {
        // The role comes as uidValue_u while group and user are plain byte arrays; uidOut and
        // typeOut receive the results.
        _invoke("create", aGroupUid, aUserUid, aRoleUIDU, aPriv, uidOut, typeOut);
    }

    public void getGroupMembers(uidValue_u aUserUIDU, uidValue_u aGroupUIDU, uidValue_u aRoleUIDU, uidSeqValue_uHolder uids, uidSeqValue_uHolder types) throws ICCTException
    {
        // User, group and role are all uidValue_u inputs and come before the two output holders.
        _invoke("getGroupMembers", aUserUIDU, aGroupUIDU, aRoleUIDU, uids, types);
    }

    public void getGroupMemberAndIconIdList(stringValue_u aGroupNameValue, stringValue_u aRoleValue, stringSeqValue_uHolder aGroupMemberList, stringSeqValue_uHolder aRoleNameList, longSeqValue_uHolder aLongHolder) throws ICCTException
    {
        // Takes the same inputs as getGroupMemberNames and adds a third holder, aLongHolder.
        _invoke("getGroupMemberAndIconIdList", aGroupNameValue, aRoleValue, aGroupMemberList, aRoleNameList, aLongHolder);
    }

    public void getGroupMemberNames(stringValue_u aGroupNameValue, stringValue_u aRoleValue, stringSeqValue_uHolder aGroupMemberList, stringSeqValue_uHolder aRoleNameList) throws ICCTException
    {
        _invoke("getGroupMemberNames", aGroupNameValue, aRoleValue, aGroupMemberList, aRoleNameList);
    }

    public void setGroup(byte[] aGrMemberUid, byte[] aGroupUid) throws ICCTException
    {
        _invoke("setGroup", aGrMemberUid, aGroupUid);
    }

    public void setRole(byte[] aGrMemberUid, uidValue_u aRoleUIDU) throws ICCTException
    {
        _invoke("setRole", aGrMemberUid, aRoleUIDU);
    }

    public void setUser(byte[] aGrMemberUid, byte[] aUserUid) throws ICCTException
    {
        _invoke("setUser", aGrMemberUid, aUserUid);
    }

    public void setPrivilege(byte[] aGrMemberUid, boolean grantedPriv) throws ICCTException
    {
        _invoke("setPrivilege", aGrMemberUid, grantedPriv);
    }

    public void hasReleaseObject(byte[] aGrMemberUid, BooleanHolder aBoolean) throws ICCTException
    {
        // Boolean answers here and in askMemberStatus and isDefaultRole come back through a
        // BooleanHolder, so read aBoolean.value after the call.
        _invoke("hasReleaseObject", aGrMemberUid, aBoolean);
    }

    public void askMemberStatus(byte[] aGrMemberUid, BooleanHolder aBoolean) throws ICCTException
    {
        _invoke("askMemberStatus", aGrMemberUid, aBoolean);
    }

    public void setMemberStatus(byte[] aGrMemberUid, boolean bval) throws ICCTException
    {
        // Sends a plain boolean, while askMemberStatus reads the status back through a holder.
        _invoke("setMemberStatus", aGrMemberUid, bval);
    }

    public void isDefaultRole(byte[] aGrMemberUid, BooleanHolder aBoolean) throws ICCTException
    {
        _invoke("isDefaultRole", aGrMemberUid, aBoolean);
    }

    public void setDefaultRole(byte[] aUserUid, byte[] aGroupUid, uidValue_u aRoleUIDU) throws ICCTException
    {
        // Unlike the member-uid calls, this addresses the entry by user and group, with the role
        // as uidValue_u.
        _invoke("setDefaultRole", aUserUid, aGroupUid, aRoleUIDU);
    }

    public void askDefaultRole(byte[] aUserUid, byte[] aGroupUid, byteSeq_tHolder uidOut, byteSeq_tHolder typeOut) throws ICCTException
    {
        // Returns uid and type through byteSeq_tHolder rather than through the BooleanHolder used
        // by isDefaultRole.
        _invoke("askDefaultRole", aUserUid, aGroupUid, uidOut, typeOut);
    }

}
