/*
 * Client stub for group operations. Each method hands its operation name and all its arguments, in
 * declared order, to the inherited _invoke and returns nothing. Outputs arrive in the holder
 * objects passed in, so a caller creates a holder, makes the call and then reads its value field.
 * Some operations address a group by uid and others by name. Several return uids and types through
 * two separate holders, and a caller needs both.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTGroup: each operation travels through ObjectReference._invoke.
 */
public class ICCTGroup extends ICCT
{
    public void create(byte[] name, stringValue_u descAv, boolean prv, stringValue_u volAv, uidValue_u parentAv, stringValue_u idAv, byteSeq_tHolder uid, byteSeq_tHolder type) throws ICCTException
    {
        // prv is sent as a plain boolean; the last two holders, uid and type, receive the results.
        _invoke("create", name, descAv, prv, volAv, parentAv, idAv, uid, type);
    }

    public void find(byte[] name, uidValue_uHolder uidAv, uidValue_uHolder typeAv) throws ICCTException
    {
        // uidAv and typeAv are uidValue_uHolder rather than byteSeq_tHolder, so results come back
        // in that wrapped form.
        _invoke("find", name, uidAv, typeAv);
    }

    public void getRootGroupAndIconIdList(stringSeqValue_uHolder names, longSeqValue_uHolder ids) throws ICCTException
    {
        _invoke("getRootGroupAndIconIdList", names, ids);
    }

    public void getRootGroups(uidSeqValue_uHolder uidArray, uidSeqValue_uHolder typeArray) throws ICCTException
    {
        // Returns uids and types through two separate holders; read the value field of both after
        // the call.
        _invoke("getRootGroups", uidArray, typeArray);
    }

    public void getFullName(byte[] groupUid, byteSeq_tHolder fullnameHolder) throws ICCTException
    {
        // The full name comes back as bytes in fullnameHolder, not as a String.
        _invoke("getFullName", groupUid, fullnameHolder);
    }

    public void addRole(byte[] groupUid, byte[] roleUid) throws ICCTException
    {
        // Sends the group uid first and then the role uid; addRoles below takes its arguments in
        // the opposite order.
        _invoke("addRole", groupUid, roleUid);
    }

    public void removeRole(byte[] groupUid, byte[] roleUid) throws ICCTException
    {
        _invoke("removeRole", groupUid, roleUid);
    }

    public void getRoles(byte[] groupUid, uidSeqValue_uHolder uidArray, uidSeqValue_uHolder typeArray) throws ICCTException
    {
        _invoke("getRoles", groupUid, uidArray, typeArray);
    }

    public void getGroupAndIconIdList(stringSeqValue_uHolder names, longSeqValue_uHolder ids) throws ICCTException
    {
        _invoke("getGroupAndIconIdList", names, ids);
    }

    public void getChildGroups(byte[] groupUid, uidSeqValue_uHolder uidArray, uidSeqValue_uHolder typeArray) throws ICCTException
    {
        _invoke("getChildGroups", groupUid, uidArray, typeArray);
    }

    public void getRolesAndChildGroups(byte[] groupUid, uidSeqValue_uHolder uidArray, uidSeqValue_uHolder typeArray) throws ICCTException
    {
        _invoke("getRolesAndChildGroups", groupUid, uidArray, typeArray);
    }

    public void getGroupNames(stringSeqValue_uHolder list) throws ICCTException
    {
        // The list holder is the only argument, so nothing narrows the request.
        _invoke("getGroupNames", list);
    }

    public void getRootGroupNames(stringSeqValue_uHolder list) throws ICCTException
    {
        _invoke("getRootGroupNames", list);
    }

    public void getRoleNames(byte[] groupName, stringSeqValue_uHolder roleNames) throws ICCTException
    {
        _invoke("getRoleNames", groupName, roleNames);
    }

    public void getChildGroupAndIconIdList(byte[] groupName, stringSeqValue_uHolder childGroups, longSeqValue_uHolder ids) throws ICCTException
    {
        // Child group names and ids come back in two holders filled by the same call.
        _invoke("getChildGroupAndIconIdList", groupName, childGroups, ids);
    }

    public void getChildGroupNames(byte[] groupName, stringSeqValue_uHolder names) throws ICCTException
    {
        _invoke("getChildGroupNames", groupName, names);
    }

    public void getMappedGroupAttrList(stringSeqValue_uHolder mappedGroupAttrList) throws ICCTException
    {
        _invoke("getMappedGroupAttrList", mappedGroupAttrList);
    }

    public void getRoleAndIconIdListForGroup(byte[] groupName, stringSeqValue_uHolder roles, longSeqValue_uHolder ids) throws ICCTException
    {
        _invoke("getRoleAndIconIdListForGroup", groupName, roles, ids);
    }

    public void getRoleNamesAndChildGroupNames(byte[] groupName, stringSeqValue_uHolder subgroupNamesAndRoleNames) throws ICCTException
    {
        _invoke("getRoleNamesAndChildGroupNames", groupName, subgroupNamesAndRoleNames);
    }

    public void addRoles(byte[][] ruids, byte[] groupUid) throws ICCTException
    {
        // Here the role uid array comes before the group uid, the reverse of addRole. The order is
        // forwarded unchanged, so swapped arguments at a call site would send mismatched values.
        _invoke("addRoles", ruids, groupUid);
    }

    public void removeRoles(byte[][] ruids, byte[] groupUid) throws ICCTException
    {
        _invoke("removeRoles", ruids, groupUid);
    }

    public void removeParent(byte[][] guids) throws ICCTException
    {
        // The cast to Object keeps guids as a single argument. If _invoke takes Object varargs, a
        // bare byte[][] would be spread out and each inner uid would become its own argument.
        _invoke("removeParent", (Object) guids);
    }

    public void addChildGroups(byte[][] guids, byte[] parentGroupUid) throws ICCTException
    {
        // No cast is needed here, because a second argument follows and the array is already one
        // element among several.
        _invoke("addChildGroups", guids, parentGroupUid);
    }

    public void getGroupInfo(byte[] groupUid, byteSeq_tHolder gname, stringValue_uHolder gdesc, BooleanHolder gpriv) throws ICCTException
    {
        // Three outputs: the name as bytes, the description in a stringValue_uHolder and the
        // privilege in a BooleanHolder.
        _invoke("getGroupInfo", groupUid, gname, gdesc, gpriv);
    }

    public void setGroupInfo(byte[] iMANComponentGroupUid, byte[] name, stringValue_u gdesc, boolean priv) throws ICCTException
    {
        // Sends name, description and privilege in one call; the single-field setters below each
        // send only one of these.
        _invoke("setGroupInfo", iMANComponentGroupUid, name, gdesc, priv);
    }

    public void setGroupName(byte[] groupUid, byte[] name) throws ICCTException
    {
        _invoke("setGroupName", groupUid, name);
    }

    public void setGroupDesc(byte[] groupUid, stringValue_u gdesc) throws ICCTException
    {
        _invoke("setGroupDesc", groupUid, gdesc);
    }

    public void setGroupPrivilege(byte[] groupUid, boolean priv) throws ICCTException
    {
        _invoke("setGroupPrivilege", groupUid, priv);
    }

    public void setGroupDefaultVolume(byte[] groupUid, stringValue_u vol) throws ICCTException
    {
        _invoke("setGroupDefaultVolume", groupUid, vol);
    }

    public void getDefaultRole(byte[] groupUid, byteSeq_tHolder roleUid, byteSeq_tHolder componentType) throws ICCTException
    {
        // Both the role uid and its component type come back through byteSeq_tHolder.
        _invoke("getDefaultRole", groupUid, roleUid, componentType);
    }

}
