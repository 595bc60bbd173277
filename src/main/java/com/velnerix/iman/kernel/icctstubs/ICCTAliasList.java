/*
 * Forwards alias-list operations to _invoke; create and find report the list's component UID and
 * class UID through two holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAliasList: each operation travels through ObjectReference._invoke.
 */
public class ICCTAliasList extends ICCT
{
    public void create(byte[] name, stringSeqValue_u values, byteSeq_tHolder componentUidH, byteSeq_tHolder classUidH) throws ICCTException
    {
        _invoke("create", name, values, componentUidH, classUidH);
    }

    /**
     * addMembers and removeMembers take the list UID and an array of member UIDs, and return
     * nothing.
     */
    public void addMembers(byte[] alListUid, byte[][] members) throws ICCTException
    {
        _invoke("addMembers", alListUid, members);
    }

    public void removeMembers(byte[] alListUid, byte[][] members) throws ICCTException
    {
        _invoke("removeMembers", alListUid, members);
    }

    public void find(byte[] name, byteSeq_tHolder componentUidH, byteSeq_tHolder classUidH) throws ICCTException
    {
        _invoke("find", name, componentUidH, classUidH);
    }

}
