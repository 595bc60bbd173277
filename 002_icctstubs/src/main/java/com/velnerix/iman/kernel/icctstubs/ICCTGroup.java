package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTGroup: each operation travels through ObjectReference._invoke.
 */
public class ICCTGroup extends ICCT
{
    public void create(byte[] p0, stringValue_u p1, boolean p2, stringValue_u p3, uidValue_u p4, stringValue_u p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void getRootGroupAndIconIdList(stringSeqValue_uHolder p0, longSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getRootGroupAndIconIdList", p0, p1);
    }

    public void getRootGroups(uidSeqValue_uHolder p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getRootGroups", p0, p1);
    }

    public void getFullName(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getFullName", p0, p1);
    }

    public void addRole(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("addRole", p0, p1);
    }

    public void removeRole(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeRole", p0, p1);
    }

    public void getRoles(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getRoles", p0, p1, p2);
    }

    public void getGroupAndIconIdList(stringSeqValue_uHolder p0, longSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getGroupAndIconIdList", p0, p1);
    }

    public void getChildGroups(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getChildGroups", p0, p1, p2);
    }

    public void getRolesAndChildGroups(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getRolesAndChildGroups", p0, p1, p2);
    }

    public void getGroupNames(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getGroupNames", p0);
    }

    public void getRootGroupNames(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getRootGroupNames", p0);
    }

    public void getRoleNames(byte[] p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getRoleNames", p0, p1);
    }

    public void getChildGroupAndIconIdList(byte[] p0, stringSeqValue_uHolder p1, longSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getChildGroupAndIconIdList", p0, p1, p2);
    }

    public void getChildGroupNames(byte[] p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getChildGroupNames", p0, p1);
    }

    public void getMappedGroupAttrList(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getMappedGroupAttrList", p0);
    }

    public void getRoleAndIconIdListForGroup(byte[] p0, stringSeqValue_uHolder p1, longSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getRoleAndIconIdListForGroup", p0, p1, p2);
    }

    public void getRoleNamesAndChildGroupNames(byte[] p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getRoleNamesAndChildGroupNames", p0, p1);
    }

    public void addRoles(byte[][] p0, byte[] p1) throws ICCTException
    {
        _invoke("addRoles", p0, p1);
    }

    public void removeRoles(byte[][] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeRoles", p0, p1);
    }

    public void removeParent(byte[][] p0) throws ICCTException
    {
        _invoke("removeParent", (Object) p0);
    }

    public void addChildGroups(byte[][] p0, byte[] p1) throws ICCTException
    {
        _invoke("addChildGroups", p0, p1);
    }

    public void getGroupInfo(byte[] p0, byteSeq_tHolder p1, stringValue_uHolder p2, BooleanHolder p3) throws ICCTException
    {
        _invoke("getGroupInfo", p0, p1, p2, p3);
    }

    public void setGroupInfo(byte[] p0, byte[] p1, stringValue_u p2, boolean p3) throws ICCTException
    {
        _invoke("setGroupInfo", p0, p1, p2, p3);
    }

    public void setGroupName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setGroupName", p0, p1);
    }

    public void setGroupDesc(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setGroupDesc", p0, p1);
    }

    public void setGroupPrivilege(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("setGroupPrivilege", p0, p1);
    }

    public void setGroupDefaultVolume(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setGroupDefaultVolume", p0, p1);
    }

    public void getDefaultRole(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getDefaultRole", p0, p1, p2);
    }

}
