/*
 * Manages external data sources and the proxy accounts and accessors attached to them on the
 * server. Every method passes a literal operation name and its arguments, in parameter order, to
 * the inherited _invoke; inputs are byte arrays or ints, outputs come back through holder objects
 * whose value fields the call fills, and failures surface as ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTExternalDataSource: each operation travels through ObjectReference._invoke.
 */
public class ICCTExternalDataSource extends ICCT
{
    /**
     * Outputs are tag then uid here, the reverse of the uid-then-tag order other create methods
     * use; keep the argument order as it is.
     */
    public void create(byte[] name, byte[] type, byte[] property, byte[] value, byteSeq_tHolder tag, byteSeq_tHolder uid) throws ICCTException
    {
        _invoke("create", name, type, property, value, tag, uid);
    }

    /**
     * Candidates come back as sequences in two holders, tags and uids.
     */
    public void find(byte[] nameQuery, uidSeqValue_uHolder candidateTag, uidSeqValue_uHolder candidateUid) throws ICCTException
    {
        _invoke("find", nameQuery, candidateTag, candidateUid);
    }

    public void findProxyAccount(byte[] secondUid, byte[] user, uidValue_uHolder tag, uidValue_uHolder uid) throws ICCTException
    {
        _invoke("findProxyAccount", secondUid, user, tag, uid);
    }

    /**
     * readWriteLevel travels as a plain int with no client-side range check.
     */
    public void addProxyAccount(byte[] uid, byte[] user, byte[] passwd, int readWriteLevel) throws ICCTException
    {
        _invoke("addProxyAccount", uid, user, passwd, readWriteLevel);
    }

    public void removeProxyAccount(byte[] uid, byte[] user) throws ICCTException
    {
        _invoke("removeProxyAccount", uid, user);
    }

    public void setProxyAccount(byte[] uid, byte[] targetUid, byte[] proxy, byte[] value, int type) throws ICCTException
    {
        _invoke("setProxyAccount", uid, targetUid, proxy, value, type);
    }

    /**
     * Three outputs: value and tag strings and an int type in an IntHolder.
     */
    public void getProxyAccount(byte[] uid, byte[] targetUid, stringValue_uHolder value, stringValue_uHolder tag, IntHolder type) throws ICCTException
    {
        _invoke("getProxyAccount", uid, targetUid, value, tag, type);
    }

    public void getGroupMemberProxyAccount(byte[] uid, byte[] targetUid, stringValue_uHolder value, stringValue_uHolder tag, IntHolder type) throws ICCTException
    {
        _invoke("getGroupMemberProxyAccount", uid, targetUid, value, tag, type);
    }

    public void addProxyAccountAccessors(byte[] uid, byte[] targetUid, byte[][] otherUserUids) throws ICCTException
    {
        _invoke("addProxyAccountAccessors", uid, targetUid, otherUserUids);
    }

    public void removeProxyAccountAccessors(byte[] uid, byte[] targetUid, byte[][] otherUserUids) throws ICCTException
    {
        _invoke("removeProxyAccountAccessors", uid, targetUid, otherUserUids);
    }

    /**
     * Accessor lists return in two sequence holders, tags and uids.
     */
    public void listProxyAccountAccessors(byte[] uid, byte[] targetUid, uidSeqValue_uHolder memGrpTag, uidSeqValue_uHolder memGrpUid) throws ICCTException
    {
        _invoke("listProxyAccountAccessors", uid, targetUid, memGrpTag, memGrpUid);
    }

    public void clearProxyAccountAccessors(byte[] uid, byte[] targetUid) throws ICCTException
    {
        _invoke("clearProxyAccountAccessors", uid, targetUid);
    }

}
