/*
 * Remote role operations: creating a role, finding one by id, listing its users per group, reading
 * role names and icon ids, and renaming or redescribing a role. Each operation is sent by name
 * through the inherited _invoke.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRole: each operation travels through ObjectReference._invoke.
 */
public class ICCTRole extends ICCT
{
    /**
     * roleName travels as raw bytes here, while setRoleDesc takes a stringValue_u.
     */
    public void create(byte[] roleName, byteSeq_tHolder primaryUid, byteSeq_tHolder secondaryUid) throws ICCTException
    {
        _invoke("create", roleName, primaryUid, secondaryUid);
    }

    /**
     * Takes both a role uid and a group uid, and fills separate primary and secondary out lists.
     */
    public void getUsers(byte[] roleUid, byte[] grpUid, uidSeqValue_uHolder primary, uidSeqValue_uHolder secondary) throws ICCTException
    {
        _invoke("getUsers", roleUid, grpUid, primary, secondary);
    }

    public void find(byte[] roleId, uidValue_uHolder primUid, uidValue_uHolder secUid) throws ICCTException
    {
        _invoke("find", roleId, primUid, secUid);
    }

    public void getMappedRoleAttrList(stringSeqValue_uHolder attrList) throws ICCTException
    {
        _invoke("getMappedRoleAttrList", attrList);
    }

    /**
     * roleNames and iconIds are filled by the same call.
     */
    public void getRoleAndIconIdList(stringSeqValue_uHolder roleNames, longSeqValue_uHolder iconIds) throws ICCTException
    {
        _invoke("getRoleAndIconIdList", roleNames, iconIds);
    }

    public void getRoleNames(stringSeqValue_uHolder roleNamesList) throws ICCTException
    {
        _invoke("getRoleNames", roleNamesList);
    }

    public void setRoleName(byte[] roleUid, byte[] roleName) throws ICCTException
    {
        _invoke("setRoleName", roleUid, roleName);
    }

    public void setRoleDesc(byte[] roleUid, stringValue_u value) throws ICCTException
    {
        _invoke("setRoleDesc", roleUid, value);
    }

}
