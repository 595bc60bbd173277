package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAccessControlService: each operation travels through ObjectReference._invoke.
 */
public class ICCTAccessControlService extends ObjectReference
{
    public void getSessionAccessors(uidSeq_tHolder p0, uidSeq_tHolder p1) throws ICCTException
    {
        _invoke("getSessionAccessors", p0, p1);
    }

    public void getEffectiveACLInfo(byte[] p0, aclInfoSeq_tHolder p1) throws ICCTException
    {
        _invoke("getEffectiveACLInfo", p0, p1);
    }

    public void checkPrivilege(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("checkPrivilege", p0, p1, p2);
    }

    public void checkPrivileges(byte[] p0, byte[][] p1, booleanSeq_tHolder p2) throws ICCTException
    {
        _invoke("checkPrivileges", p0, p1, p2);
    }

    public void checkUsersPrivilege(byte[] p0, byte[] p1, byte[] p2, BooleanHolder p3) throws ICCTException
    {
        _invoke("checkUsersPrivilege", p0, p1, p2, p3);
    }

    public void checkAccessorsPrivilege(uidValue_u[] p0, byte[] p1, byte[] p2, BooleanHolder p3) throws ICCTException
    {
        _invoke("checkAccessorsPrivilege", p0, p1, p2, p3);
    }

    public void checkAccessorsPrivileges(uidValue_u[] p0, byte[] p1, byte[][] p2, booleanSeq_tHolder p3) throws ICCTException
    {
        _invoke("checkAccessorsPrivileges", p0, p1, p2, p3);
    }

    public void checkSitesPrivilege(byte[] p0, byte[] p1, byte[] p2, BooleanHolder p3) throws ICCTException
    {
        _invoke("checkSitesPrivilege", p0, p1, p2, p3);
    }

    public void getAccessorsByType(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getAccessorsByType", p0, p1, p2);
    }

    public void grantPrivilege(byte[] p0, byte[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("grantPrivilege", p0, p1, p2);
    }

    public void revokePrivilege(byte[] p0, byte[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("revokePrivilege", p0, p1, p2);
    }

    public void unsetPrivileges(byte[] p0, byte[] p1, byte[][] p2) throws ICCTException
    {
        _invoke("unsetPrivileges", p0, p1, p2);
    }

    public void saveAcl(byte[] p0) throws ICCTException
    {
        _invoke("saveAcl", p0);
    }

    public void findAccessor(stringValue_u p0, stringValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("findAccessor", p0, p1, p2, p3);
    }

    public void getAccessorTypes(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getAccessorTypes", p0);
    }

    public void getAccessorInfo(byte[] p0, stringValue_uHolder p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("getAccessorInfo", p0, p1, p2);
    }

    public void getAMTree(byteSeq_tHolder p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getAMTree", p0, p1);
    }

    public void getRuleNames(stringSeq_tHolder p0) throws ICCTException
    {
        _invoke("getRuleNames", p0);
    }

    public void getRuleArguments(byte[] p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getRuleArguments", p0, p1);
    }

    public void validateRuleArgument(byte[] p0, stringValue_u p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("validateRuleArgument", p0, p1, p2);
    }

    public void findNamedUid(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("findNamedUid", p0, p1, p2);
    }

    public void getNamedUidName(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getNamedUidName", p0, p1);
    }

    public void getNamedUidTypes(uidSeq_tHolder p0, uidSeq_tHolder p1) throws ICCTException
    {
        _invoke("getNamedUidTypes", p0, p1);
    }

    public void saveAMTree() throws ICCTException
    {
        _invoke("saveAMTree");
    }

    public void unloadAMTree() throws ICCTException
    {
        _invoke("unloadAMTree");
    }

    public void getSecuredFile(byteSeq_tHolder p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getSecuredFile", p0, p1);
    }

    public void getNewFile(byteSeq_tHolder p0) throws ICCTException
    {
        _invoke("getNewFile", p0);
    }

    public void importAMTree(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("importAMTree", p0, p1);
    }

    public void removeAccessor(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeAccessor", p0, p1);
    }

    public void getPrivilegeNames(byte[][] p0, stringSeq_tHolder p1) throws ICCTException
    {
        _invoke("getPrivilegeNames", p0, p1);
    }

    public void getExtraProtectionReport(byte[] p0, byte[] p1, byte[][] p2, EPReportSeq_tHolder p3) throws ICCTException
    {
        _invoke("getExtraProtectionReport", p0, p1, p2, p3);
    }

}
