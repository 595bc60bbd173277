package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSession: each operation travels through ObjectReference._invoke.
 */
public class ICCTSession extends ObjectReference
{
    public void convertUidsToTags(byte[][] p0, tagSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("convertUidsToTags", p0, p1);
    }

    public void convertTagsToUids(int[] p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("convertTagsToUids", p0, p1);
    }

    public void getService(String p0, ObjectReferenceHolder p1) throws ICCTException
    {
        _invoke("getService", p0, p1);
    }

    public void getFactory(String p0, ObjectReferenceHolder p1) throws ICCTException
    {
        _invoke("getFactory", p0, p1);
    }

    public void convertUidsArrayToTagsArray(byte[][][] p0, tagSeqSeq_tHolder p1) throws ICCTException
    {
        _invoke("convertUidsArrayToTagsArray", p0, p1);
    }

    public void getClientsConnected(IntHolder p0) throws ICCTException
    {
        _invoke("getClientsConnected", p0);
    }

    public void getSessionCookie(stringValue_uHolder p0) throws ICCTException
    {
        _invoke("getSessionCookie", p0);
    }

    public void getRelatedInfo(byte[][] p0, uidSeq_tHolder p1, uidSeq_tHolder p2, stringValueSeq_tHolder p3) throws ICCTException
    {
        _invoke("getRelatedInfo", p0, p1, p2, p3);
    }

    public void getAllServices(stringSeq_tHolder p0, objectSeq_tHolder p1) throws ICCTException
    {
        _invoke("getAllServices", p0, p1);
    }

    public void getStringFromObj(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getStringFromObj", p0, p1);
    }

    public void getObjFromString(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getObjFromString", p0, p1);
    }

    public void getObjsFromStrings(byte[][] p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getObjsFromStrings", p0, p1);
    }

    public void getStringsFromObjs(byte[][] p0, stringValueSeq_tHolder p1) throws ICCTException
    {
        _invoke("getStringsFromObjs", p0, p1);
    }

    public void loggedIn() throws ICCTException
    {
        _invoke("loggedIn");
    }

    public void getAvailableFactories(stringSeq_tHolder p0) throws ICCTException
    {
        _invoke("getAvailableFactories", p0);
    }

    public void registerClientFactories(byte[][] p0, byte[][] p1, longValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("registerClientFactories", p0, p1, p2);
    }

    public void getComponentFactoryInfo(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponentFactoryInfo", p0, p1);
    }

    public void getComponentFactoriesInfo(byte[][] p0, stringSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponentFactoriesInfo", p0, p1);
    }

    public void getTransientVolRootDir(byteSeq_tHolder p0) throws ICCTException
    {
        _invoke("getTransientVolRootDir", p0);
    }

    public void getUpdatedComponents(int p0, uidSeqValue_uHolder p1, stringSeqValue_uHolder p2, uidSeqValue_uHolder p3, uidSeqValue_uHolder p4, uidSeqValue_uHolder p5, stringSeqValue_uHolder p6, booleanSeqValue_uHolder p7) throws ICCTException
    {
        _invoke("getUpdatedComponents", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void getUserSessionInformation(userSessionInfo_sHolder p0) throws ICCTException
    {
        _invoke("getUserSessionInformation", p0);
    }

    public void getFactoriesAndComponents(byte[][] p0, byte[][] p1, objectSeq_tHolder p2, objectSeq_tHolder p3) throws ICCTException
    {
        _invoke("getFactoriesAndComponents", p0, p1, p2, p3);
    }

    public void getCurrentSite(byteSeq_tHolder p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getCurrentSite", p0, p1);
    }

    public void setCurrentGroupMember(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setCurrentGroupMember", p0, p1);
    }

    public void setCurrentVolume(byte[] p0) throws ICCTException
    {
        _invoke("setCurrentVolume", p0);
    }

    public void enableBypass(boolean p0) throws ICCTException
    {
        _invoke("enableBypass", p0);
    }

    public void enableJournaling(boolean p0) throws ICCTException
    {
        _invoke("enableJournaling", p0);
    }

    public void enableApplicationJournaling(boolean p0) throws ICCTException
    {
        _invoke("enableApplicationJournaling", p0);
    }

    public void enableSecurityJournaling(boolean p0) throws ICCTException
    {
        _invoke("enableSecurityJournaling", p0);
    }

    public void enableAdministrationJournaling(boolean p0) throws ICCTException
    {
        _invoke("enableAdministrationJournaling", p0);
    }

    public void isUserSystemAdmin(BooleanHolder p0) throws ICCTException
    {
        _invoke("isUserSystemAdmin", p0);
    }

    public void isUserSystemMember(BooleanHolder p0) throws ICCTException
    {
        _invoke("isUserSystemMember", p0);
    }

    public void isNXManagerRunning(BooleanHolder p0) throws ICCTException
    {
        _invoke("isNXManagerRunning", p0);
    }

    public int placeMarkpoint(byte[][] p0) throws ICCTException
    {
        return _invoke(int.class, "placeMarkpoint", (Object) p0);
    }

    public boolean rollToMarkpoint(int p0) throws ICCTException
    {
        return _invoke(boolean.class, "rollToMarkpoint", p0);
    }

    public void forgetMarkpoint(int p0) throws ICCTException
    {
        _invoke("forgetMarkpoint", p0);
    }

    public boolean isInV7Mode() throws ICCTException
    {
        return _invoke(boolean.class, "isInV7Mode");
    }

    public void heartbeat() throws ICCTException
    {
        _invoke("heartbeat");
    }

    public void listLoginUsers(ListUsersSeq_tHolder p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("listLoginUsers", p0, p1);
    }

    public void clearDeadUsers(ListUsersSeq_tHolder p0) throws ICCTException
    {
        _invoke("clearDeadUsers", p0);
    }

    public void getServerConfigInfo(stringValue_uHolder p0, stringValue_uHolder p1, stringValue_uHolder p2, stringValue_uHolder p3, stringValue_uHolder p4) throws ICCTException
    {
        _invoke("getServerConfigInfo", p0, p1, p2, p3, p4);
    }

    public void logout(boolean p0) throws ICCTException
    {
        _invoke("logout", p0);
    }

    public void setCurrentWorkContext(uidValue_u p0) throws ICCTException
    {
        _invoke("setCurrentWorkContext", p0);
    }

    public void setCurrentProject(uidValue_u p0) throws ICCTException
    {
        _invoke("setCurrentProject", p0);
    }

}
