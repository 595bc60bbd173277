/*
 * Forwards privilege operations to the server through _invoke. create and find each return a uid
 * and a class through two byteSeq_tHolder outputs. getName reads the name through a holder, and
 * setName writes it.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPrivilege: each operation travels through ObjectReference._invoke.
 */
public class ICCTPrivilege extends ICCT
{
    public void create(byte[] name, byteSeq_tHolder newPriviledgeUidHolder, byteSeq_tHolder newPriviledgeClassHolder) throws ICCTException
    {
        _invoke("create", name, newPriviledgeUidHolder, newPriviledgeClassHolder);
    }

    public void find(byte[] name, byteSeq_tHolder foundPriviledgeUidHolder, byteSeq_tHolder foundPriviledgeClassHolder) throws ICCTException
    {
        _invoke("find", name, foundPriviledgeUidHolder, foundPriviledgeClassHolder);
    }

    public void getName(byte[] privilegeUid, stringValue_uHolder nameHolder) throws ICCTException
    {
        _invoke("getName", privilegeUid, nameHolder);
    }

    /**
     * setName takes a stringValue_u union for the new name, not raw bytes.
     */
    public void setName(byte[] privilegeUid, stringValue_u nameUnion) throws ICCTException
    {
        _invoke("setName", privilegeUid, nameUnion);
    }

}
