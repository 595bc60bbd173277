package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTUser: each operation travels through ObjectReference._invoke.
 */
public class ICCTUser extends ICCT
{
    public void create(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4, uidValue_u p5, uidValue_u p6, byteSeq_tHolder p7, byteSeq_tHolder p8) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void find(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("find", p0, p1, p2);
    }

    public void changePassword(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("changePassword", p0, p1, p2);
    }

    public void checkPassword(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("checkPassword", p0, p1, p2);
    }

    public void getGroupMembers(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getGroupMembers", p0, p1, p2);
    }

    public void getQueries(byte[] p0, int p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getQueries", p0, p1, p2, p3);
    }

    public void getUserInformation(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2, byteSeq_tHolder p3, byteSeq_tHolder p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("getUserInformation", p0, p1, p2, p3, p4, p5, p6);
    }

    public void setPerson(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setPerson", p0, p1);
    }

    public void setDefaultGroup(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setDefaultGroup", p0, p1);
    }

    public void setDefaultVolume(byte[] p0, uidValue_u p1) throws ICCTException
    {
        _invoke("setDefaultVolume", p0, p1);
    }

    public void setOSUserName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setOSUserName", p0, p1);
    }

    public void setUserID(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setUserID", p0, p1);
    }

    public void resetLastLoginTime(byte[] p0) throws ICCTException
    {
        _invoke("resetLastLoginTime", p0);
    }

    public void deleteUser(byte[] p0, uidValue_u p1, uidValue_u p2) throws ICCTException
    {
        _invoke("deleteUser", p0, p1, p2);
    }

    public void activateUser(byte[] p0) throws ICCTException
    {
        _invoke("activateUser", p0);
    }

    public void deactivateUser(byte[] p0, uidValue_u p1, uidValue_u p2) throws ICCTException
    {
        _invoke("deactivateUser", p0, p1, p2);
    }

    public void getUserList(stringValue_u p0, stringValue_u p1, stringValue_u p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getUserList", p0, p1, p2, p3, p4);
    }

    public void getMappedUserAttrList(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getMappedUserAttrList", p0);
    }

    public void getUserAndIconIdListByUser(stringValue_u p0, stringSeqValue_uHolder p1, stringSeqValue_uHolder p2, longSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("getUserAndIconIdListByUser", p0, p1, p2, p3);
    }

    public void getUserListByUser(stringValue_u p0, stringSeqValue_uHolder p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getUserListByUser", p0, p1, p2);
    }

    public void getUserListByGroup(stringValue_u p0, stringSeqValue_uHolder p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getUserListByGroup", p0, p1, p2);
    }

    public void getUserListByRole(stringValue_u p0, stringSeqValue_uHolder p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getUserListByRole", p0, p1, p2);
    }

    public void initializeUser(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5, uidValue_u p6) throws ICCTException
    {
        _invoke("initializeUser", p0, p1, p2, p3, p4, p5, p6);
    }

    public void setSurrogates(byte[] p0, byte[][] p1, byte[][] p2, byte[][] p3) throws ICCTException
    {
        _invoke("setSurrogates", p0, p1, p2, p3);
    }

    public void removeSurrogate(byte[] p0, byte[] p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("removeSurrogate", p0, p1, p2, p3);
    }

    public void getSurrogatesInfo(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getSurrogatesInfo", p0, p1, p2, p3, p4);
    }

}
