/*
 * Every method here is void and keeps no state of its own. It passes a fixed name string and its
 * own parameters, in declared order, to the _invoke it inherits through ICCT. UIDs and names
 * travel as raw byte arrays, so nothing is encoded or decoded at this layer. Plain arrays,
 * booleans and ints are only inputs, and results can come back only through the Holder arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTACL: each operation travels through ObjectReference._invoke.
 */
public class ICCTACL extends ICCT
{
    /**
     * Sends aclName and the replace flag; the created list's identifiers can arrive only through
     * the two byteSeq_tHolder arguments.
     */
    public void create(byte[] aclName, boolean replace, byteSeq_tHolder classObjectIdentifier, byteSeq_tHolder uniqueId) throws ICCTException
    {
        _invoke("create", aclName, replace, classObjectIdentifier, uniqueId);
    }

    /**
     * Selects by a plain int type code and receives two uidSeqValue_uHolder sequences.
     */
    public void getACLsByType(int aclType, uidSeqValue_uHolder classObjectIdentifiers, uidSeqValue_uHolder uniqueIds) throws ICCTException
    {
        _invoke("getACLsByType", aclType, classObjectIdentifiers, uniqueIds);
    }

    public void unload(byte[] aclUid) throws ICCTException
    {
        _invoke("unload", aclUid);
    }

    /**
     * The name comes back in mapValue; setName below sends a name the other way as a
     * stringValue_u.
     */
    public void getName(byte[] aclUid, stringValue_uHolder mapValue) throws ICCTException
    {
        _invoke("getName", aclUid, mapValue);
    }

    public void setName(byte[] aclUid, stringValue_u value) throws ICCTException
    {
        _invoke("setName", aclUid, value);
    }

    public void clear(byte[] aclUid) throws ICCTException
    {
        _invoke("clear", aclUid);
    }

    public void getAccessors(byte[] aclUid, uidSeqValue_uHolder classObjectIdentifiers, uidSeqValue_uHolder uniqueIds) throws ICCTException
    {
        _invoke("getAccessors", aclUid, classObjectIdentifiers, uniqueIds);
    }

    public void removeAccessors(byte[] aclUid, byte[][] subNames) throws ICCTException
    {
        _invoke("removeAccessors", aclUid, subNames);
    }

    /**
     * grantPrivileges, revokePrivileges and unsetPrivileges share the same three-argument shape
     * and differ only in the name string given to _invoke.
     */
    public void grantPrivileges(byte[] aclUid, byte[] subjectComponentUid, byte[][] privileges) throws ICCTException
    {
        _invoke("grantPrivileges", aclUid, subjectComponentUid, privileges);
    }

    public void revokePrivileges(byte[] aclUid, byte[] subjectComponentUid, byte[][] privileges) throws ICCTException
    {
        _invoke("revokePrivileges", aclUid, subjectComponentUid, privileges);
    }

    public void unsetPrivileges(byte[] aclUid, byte[] subjectComponentUid, byte[][] privileges) throws ICCTException
    {
        _invoke("unsetPrivileges", aclUid, subjectComponentUid, privileges);
    }

    /**
     * Two inputs are followed by six out holders, all passed positionally to _invoke.
     */
    public void getAccessorPrivileges(byte[] aclUid, byte[] subjectComponentUid, uidSeqValue_uHolder classObjectIdentifiers, uidSeqValue_uHolder uniqueIds, stringSeqValue_uHolder privileges, uidSeqValue_uHolder roleClassRefs, uidSeqValue_uHolder roleUids, stringSeqValue_uHolder extendedPrivileges) throws ICCTException
    {
        _invoke("getAccessorPrivileges", aclUid, subjectComponentUid, classObjectIdentifiers, uniqueIds, privileges, roleClassRefs, roleUids, extendedPrivileges);
    }

    /**
     * Takes a name and, like create, returns identifiers through byteSeq_tHolder arguments.
     */
    public void find(byte[] name, byteSeq_tHolder classObjectIdentifiers, byteSeq_tHolder uniqueId) throws ICCTException
    {
        _invoke("find", name, classObjectIdentifiers, uniqueId);
    }

}
