/*
 * Gives the client the server's access-control operations, one proxy method per operation. Each
 * method passes the operation name and its arguments, in declared order, to the inherited _invoke.
 * No method returns a value; results come back in the holder arguments, which the caller must
 * create beforehand and read after the call. Inputs are raw byte arrays of UIDs, privilege names
 * or rule names, and failures surface as ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAccessControlService: each operation travels through ObjectReference._invoke.
 */
public class ICCTAccessControlService extends ObjectReference
{
    /**
     * Both arguments are holders, so this operation takes no input and yields two UID sequences.
     */
    public void getSessionAccessors(uidSeq_tHolder accessorUids, uidSeq_tHolder aclAccessorUids) throws ICCTException
    {
        _invoke("getSessionAccessors", accessorUids, aclAccessorUids);
    }

    public void getEffectiveACLInfo(byte[] componentUid, aclInfoSeq_tHolder aclInfo) throws ICCTException
    {
        _invoke("getEffectiveACLInfo", componentUid, aclInfo);
    }

    /**
     * Checks one privilege on one component; the answer lands in hasPriv.value, so the caller
     * reads the holder rather than a return value.
     */
    public void checkPrivilege(byte[] componentUid, byte[] privilege, BooleanHolder hasPriv) throws ICCTException
    {
        _invoke("checkPrivilege", componentUid, privilege, hasPriv);
    }

    /**
     * Batch form of checkPrivilege: privileges is an array of names, and hasPrivs receives a
     * boolean sequence.
     */
    public void checkPrivileges(byte[] componentUid, byte[][] privileges, booleanSeq_tHolder hasPrivs) throws ICCTException
    {
        _invoke("checkPrivileges", componentUid, privileges, hasPrivs);
    }

    /**
     * Unlike checkPrivilege, this takes an explicit userUid ahead of the component and privilege.
     */
    public void checkUsersPrivilege(byte[] userUid, byte[] componentUid, byte[] privilege, BooleanHolder hasPriv) throws ICCTException
    {
        _invoke("checkUsersPrivilege", userUid, componentUid, privilege, hasPriv);
    }

    /**
     * Accessors are passed as uidValue_u wrappers rather than raw byte arrays, and the single
     * BooleanHolder receives one answer for the whole accessor array.
     */
    public void checkAccessorsPrivilege(uidValue_u[] uids, byte[] componentUid, byte[] privilege, BooleanHolder hasPrivs) throws ICCTException
    {
        _invoke("checkAccessorsPrivilege", uids, componentUid, privilege, hasPrivs);
    }

    public void checkAccessorsPrivileges(uidValue_u[] uids, byte[] componentUid, byte[][] privileges, booleanSeq_tHolder hasPrivs) throws ICCTException
    {
        _invoke("checkAccessorsPrivileges", uids, componentUid, privileges, hasPrivs);
    }

    public void checkSitesPrivilege(byte[] siteUid, byte[] componentUid, byte[] privilege, BooleanHolder hasPriv) throws ICCTException
    {
        _invoke("checkSitesPrivilege", siteUid, componentUid, privilege, hasPriv);
    }

    public void getAccessorsByType(byte[] accessorType, uidSeqValue_uHolder accessorUids, uidSeqValue_uHolder aclAccessorUids) throws ICCTException
    {
        _invoke("getAccessorsByType", accessorType, accessorUids, aclAccessorUids);
    }

    /**
     * grantPrivilege, revokePrivilege and unsetPrivileges share one argument shape: accessor UID,
     * ACL UID and an array of privilege names. saveAcl is a separate call that takes the ACL UID.
     */
    public void grantPrivilege(byte[] accessorUid, byte[] aclUid, byte[][] privileges) throws ICCTException
    {
        _invoke("grantPrivilege", accessorUid, aclUid, privileges);
    }

    public void revokePrivilege(byte[] accessorUid, byte[] aclUid, byte[][] privileges) throws ICCTException
    {
        _invoke("revokePrivilege", accessorUid, aclUid, privileges);
    }

    public void unsetPrivileges(byte[] accessorUid, byte[] aclUid, byte[][] privileges) throws ICCTException
    {
        _invoke("unsetPrivileges", accessorUid, aclUid, privileges);
    }

    public void saveAcl(byte[] aclUid) throws ICCTException
    {
        _invoke("saveAcl", aclUid);
    }

    /**
     * Searches with string values wrapped in stringValue_u; the match comes back as two byte
     * sequences in arrayUid and arrayUidType.
     */
    public void findAccessor(stringValue_u value, stringValue_u valueType, byteSeq_tHolder arrayUid, byteSeq_tHolder arrayUidType) throws ICCTException
    {
        _invoke("findAccessor", value, valueType, arrayUid, arrayUidType);
    }

    public void getAccessorTypes(stringSeqValue_uHolder accessors) throws ICCTException
    {
        _invoke("getAccessorTypes", accessors);
    }

    public void getAccessorInfo(byte[] accessorUid, stringValue_uHolder type, stringValue_uHolder name) throws ICCTException
    {
        _invoke("getAccessorInfo", accessorUid, type, name);
    }

    /**
     * Takes no tree UID; the tree's UID and its type come back through the two byte-sequence
     * holders.
     */
    public void getAMTree(byteSeq_tHolder byteSeqUid, byteSeq_tHolder byteSeqUidType) throws ICCTException
    {
        _invoke("getAMTree", byteSeqUid, byteSeqUidType);
    }

    public void getRuleNames(stringSeq_tHolder ruleNames) throws ICCTException
    {
        _invoke("getRuleNames", ruleNames);
    }

    public void getRuleArguments(byte[] ruleName, stringSeqValue_uHolder arguments) throws ICCTException
    {
        _invoke("getRuleArguments", ruleName, arguments);
    }

    public void validateRuleArgument(byte[] ruleName, stringValue_u string, BooleanHolder accValue) throws ICCTException
    {
        _invoke("validateRuleArgument", ruleName, string, accValue);
    }

    public void findNamedUid(byte[] name, byteSeq_tHolder namedUid, byteSeq_tHolder namedUidType) throws ICCTException
    {
        _invoke("findNamedUid", name, namedUid, namedUidType);
    }

    public void getNamedUidName(byte[] namedUidUid, byteSeq_tHolder namedUidNameTemp) throws ICCTException
    {
        _invoke("getNamedUidName", namedUidUid, namedUidNameTemp);
    }

    public void getNamedUidTypes(uidSeq_tHolder namedUidTypes, uidSeq_tHolder namedUidTypesType) throws ICCTException
    {
        _invoke("getNamedUidTypes", namedUidTypes, namedUidTypesType);
    }

    public void saveAMTree() throws ICCTException
    {
        _invoke("saveAMTree");
    }

    public void unloadAMTree() throws ICCTException
    {
        _invoke("unloadAMTree");
    }

    public void getSecuredFile(byteSeq_tHolder filenameTemp, byteSeq_tHolder filetypeTemp) throws ICCTException
    {
        _invoke("getSecuredFile", filenameTemp, filetypeTemp);
    }

    public void getNewFile(byteSeq_tHolder filename) throws ICCTException
    {
        _invoke("getNewFile", filename);
    }

    public void importAMTree(byte[] newFile, boolean overWrite) throws ICCTException
    {
        _invoke("importAMTree", newFile, overWrite);
    }

    public void removeAccessor(byte[] aclUid, byte[] accessorUid) throws ICCTException
    {
        _invoke("removeAccessor", aclUid, accessorUid);
    }

    public void getPrivilegeNames(byte[][] uids, stringSeq_tHolder names) throws ICCTException
    {
        _invoke("getPrivilegeNames", uids, names);
    }

    /**
     * Takes a user, a component and privilege names, and returns the report entries in an
     * EPReportSeq_tHolder.
     */
    public void getExtraProtectionReport(byte[] userUid, byte[] compUid, byte[][] privNames, EPReportSeq_tHolder reportHolder) throws ICCTException
    {
        _invoke("getExtraProtectionReport", userUid, compUid, privNames, reportHolder);
    }

}
