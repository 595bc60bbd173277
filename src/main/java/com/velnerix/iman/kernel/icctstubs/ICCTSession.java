/*
 * Per-session operations are forwarded to the ObjectReference base class by fixed operation names:
 * converting between uids and tags, looking up services and factories, reading session and user
 * details, switching journaling flags, and placing or rolling back markpoints. Most methods return
 * void and fill holder arguments; placeMarkpoint, rollToMarkpoint and isInV7Mode instead return
 * values through the typed _invoke form. The class declares no fields and no constructor, so it
 * keeps no state of its own, and every ICCTException propagates to the caller.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSession: each operation travels through ObjectReference._invoke.
 */
public class ICCTSession extends ObjectReference
{
    /**
     * Each byte[] row of uid is one uid, and the matching tags come back together in the single
     * tagSeqValue_uHolder.
     */
    public void convertUidsToTags(byte[][] uid, tagSeqValue_uHolder seqValueHolder) throws ICCTException
    {
        _invoke("convertUidsToTags", uid, seqValueHolder);
    }

    /**
     * This is the reverse of convertUidsToTags: a plain int array of tags goes out, and the uids
     * return in a uidSeqValue_uHolder.
     */
    public void convertTagsToUids(int[] tagArr, uidSeqValue_uHolder uidHolder) throws ICCTException
    {
        _invoke("convertTagsToUids", tagArr, uidHolder);
    }

    /**
     * The service comes back as a generic ObjectReferenceHolder, so the caller must narrow it to
     * the type they need, for example with one of the Helper classes.
     */
    public void getService(String key, ObjectReferenceHolder refHolder) throws ICCTException
    {
        _invoke("getService", key, refHolder);
    }

    /**
     * Factories are looked up by name and returned untyped in the holder, so a caller typically
     * passes the holder's value to a FactoryHelper.narrow overload.
     */
    public void getFactory(String factoryName, ObjectReferenceHolder factoryHolder) throws ICCTException
    {
        _invoke("getFactory", factoryName, factoryHolder);
    }

    /**
     * The three-level array is a list of uid lists, and the result uses the matching nested
     * tagSeqSeq_tHolder.
     */
    public void convertUidsArrayToTagsArray(byte[][][] deepCopyRuleUids, tagSeqSeq_tHolder oTags) throws ICCTException
    {
        _invoke("convertUidsArrayToTagsArray", deepCopyRuleUids, oTags);
    }

    /**
     * The client count arrives in an IntHolder, and nothing is cached here, so each call makes a
     * fresh round trip.
     */
    public void getClientsConnected(IntHolder numClients) throws ICCTException
    {
        _invoke("getClientsConnected", numClients);
    }

    public void getSessionCookie(stringValue_uHolder outStrValU) throws ICCTException
    {
        _invoke("getSessionCookie", outStrValU);
    }

    /**
     * The single relTypes input fills three parallel output holders: object ids, object classes
     * and relation strings.
     */
    public void getRelatedInfo(byte[][] relTypes, uidSeq_tHolder objectId, uidSeq_tHolder objectClass, stringValueSeq_tHolder objectRel) throws ICCTException
    {
        _invoke("getRelatedInfo", relTypes, objectId, objectClass, objectRel);
    }

    /**
     * Both holders are filled by the same call, one with service names and the other with factory
     * objects.
     */
    public void getAllServices(stringSeq_tHolder serviceNames, objectSeq_tHolder serviceFactories) throws ICCTException
    {
        _invoke("getAllServices", serviceNames, serviceFactories);
    }

    /**
     * getStringFromObj and getObjFromString have the same parameter types and differ only in the
     * operation name sent.
     */
    public void getStringFromObj(byte[] uid, byteSeq_tHolder uidStringAsSeq) throws ICCTException
    {
        _invoke("getStringFromObj", uid, uidStringAsSeq);
    }

    public void getObjFromString(byte[] uid, byteSeq_tHolder uidStringAsSeq) throws ICCTException
    {
        _invoke("getObjFromString", uid, uidStringAsSeq);
    }

    /**
     * The batch forms take byte[][] and return sequence holders, which saves one round trip per
     * uid.
     */
    public void getObjsFromStrings(byte[][] debugStr, uidSeqValue_uHolder uidStringAsSeq) throws ICCTException
    {
        _invoke("getObjsFromStrings", debugStr, uidStringAsSeq);
    }

    public void getStringsFromObjs(byte[][] uidsRequiredToGetTheirString, stringValueSeq_tHolder uidStringAsSeq) throws ICCTException
    {
        _invoke("getStringsFromObjs", uidsRequiredToGetTheirString, uidStringAsSeq);
    }

    /**
     * loggedIn sends no arguments and returns nothing, so the caller learns of a problem only
     * through ICCTException.
     */
    public void loggedIn() throws ICCTException
    {
        _invoke("loggedIn");
    }

    public void getAvailableFactories(stringSeq_tHolder serverFactoryNames) throws ICCTException
    {
        _invoke("getAvailableFactories", serverFactoryNames);
    }

    /**
     * Factory names and versions go out as two separate byte[][] arguments, and the server's
     * answer on unsupported factories comes back in a longValueSeq_tHolder.
     */
    public void registerClientFactories(byte[][] supportedFactories, byte[][] supportedFactoryVersions, longValueSeq_tHolder unsupportedFactoriesHolder) throws ICCTException
    {
        _invoke("registerClientFactories", supportedFactories, supportedFactoryVersions, unsupportedFactoriesHolder);
    }

    /**
     * The single-uid form fills one byteSeq_tHolder, and the batch form below fills a
     * stringSeq_tHolder with one entry per uid.
     */
    public void getComponentFactoryInfo(byte[] uid, byteSeq_tHolder objectId) throws ICCTException
    {
        _invoke("getComponentFactoryInfo", uid, objectId);
    }

    public void getComponentFactoriesInfo(byte[][] uids, stringSeq_tHolder componentFactoriesInfo) throws ICCTException
    {
        _invoke("getComponentFactoriesInfo", uids, componentFactoriesInfo);
    }

    /**
     * No input is sent, and the directory comes back as bytes in the holder.
     */
    public void getTransientVolRootDir(byteSeq_tHolder objectId) throws ICCTException
    {
        _invoke("getTransientVolRootDir", objectId);
    }

    /**
     * iflags is the only input; the seven holders are filled as one snapshot, keeping the uid
     * lists and their event and flag lists from the same call.
     */
    public void getUpdatedComponents(int iflags, uidSeqValue_uHolder refreshUids, stringSeqValue_uHolder refreshEvents, uidSeqValue_uHolder newUids, uidSeqValue_uHolder refreshNotifyUids, uidSeqValue_uHolder refreshNotifyRevUids, stringSeqValue_uHolder refreshNotifyEvents, booleanSeqValue_uHolder refreshNotifyFlags) throws ICCTException
    {
        _invoke("getUpdatedComponents", iflags, refreshUids, refreshEvents, newUids, refreshNotifyUids, refreshNotifyRevUids, refreshNotifyEvents, refreshNotifyFlags);
    }

    /**
     * All session information returns in a single userSessionInfo_sHolder struct holder.
     */
    public void getUserSessionInformation(userSessionInfo_sHolder info) throws ICCTException
    {
        _invoke("getUserSessionInformation", info);
    }

    /**
     * Factory names and type names go out together, and the factory stubs and component stubs come
     * back in two objectSeq_tHolder arguments from one call.
     */
    public void getFactoriesAndComponents(byte[][] factNames, byte[][] typeNames, objectSeq_tHolder factStubs, objectSeq_tHolder compStubs) throws ICCTException
    {
        _invoke("getFactoriesAndComponents", factNames, typeNames, factStubs, compStubs);
    }

    /**
     * The site uid and its class come back in two separate byteSeq_tHolder arguments.
     */
    public void getCurrentSite(byteSeq_tHolder uidHolder, byteSeq_tHolder classHolder) throws ICCTException
    {
        _invoke("getCurrentSite", uidHolder, classHolder);
    }

    /**
     * The setters from here to setCurrentVolume send uid bytes and return nothing, and this class
     * stores no copy of what was set.
     */
    public void setCurrentGroupMember(byte[] uid, byte[] currentGroupMember) throws ICCTException
    {
        _invoke("setCurrentGroupMember", uid, currentGroupMember);
    }

    public void setCurrentVolume(byte[] uid) throws ICCTException
    {
        _invoke("setCurrentVolume", uid);
    }

    /**
     * Each enable method sends one boolean, and with no fields in this class, the current setting
     * cannot be read back from the proxy.
     */
    public void enableBypass(boolean isOn) throws ICCTException
    {
        _invoke("enableBypass", isOn);
    }

    public void enableJournaling(boolean isOn) throws ICCTException
    {
        _invoke("enableJournaling", isOn);
    }

    public void enableApplicationJournaling(boolean isOn) throws ICCTException
    {
        _invoke("enableApplicationJournaling", isOn);
    }

    public void enableSecurityJournaling(boolean isOn) throws ICCTException
    {
        _invoke("enableSecurityJournaling", isOn);
    }

    public void enableAdministrationJournaling(boolean isOn) throws ICCTException
    {
        _invoke("enableAdministrationJournaling", isOn);
    }

    /**
     * The three is-methods fill a BooleanHolder rather than returning a boolean, unlike isInV7Mode
     * below.
     */
    public void isUserSystemAdmin(BooleanHolder isUserSystemAdmin) throws ICCTException
    {
        _invoke("isUserSystemAdmin", isUserSystemAdmin);
    }

    public void isUserSystemMember(BooleanHolder isUserSystemMember) throws ICCTException
    {
        _invoke("isUserSystemMember", isUserSystemMember);
    }

    public void isNXManagerRunning(BooleanHolder isNXManagerRunning) throws ICCTException
    {
        _invoke("isNXManagerRunning", isNXManagerRunning);
    }

    /**
     * placeMarkpoint returns an int, and rollToMarkpoint and forgetMarkpoint each take an int id,
     * so the caller must keep the returned value because the proxy records nothing.
     */
    public int placeMarkpoint(byte[][] entries) throws ICCTException
    {
        // The cast makes the byte[][] travel as one argument; with a varargs Object parameter, an
        // uncast Object[] would be taken as the argument array itself, sending its rows as
        // separate arguments.
        return _invoke(int.class, "placeMarkpoint", (Object) entries);
    }

    /**
     * The boolean outcome is returned directly through the typed _invoke form.
     */
    public boolean rollToMarkpoint(int id) throws ICCTException
    {
        return _invoke(boolean.class, "rollToMarkpoint", id);
    }

    public void forgetMarkpoint(int id) throws ICCTException
    {
        _invoke("forgetMarkpoint", id);
    }

    public boolean isInV7Mode() throws ICCTException
    {
        return _invoke(boolean.class, "isInV7Mode");
    }

    /**
     * heartbeat sends no arguments and returns nothing, so only an ICCTException signals a failed
     * call.
     */
    public void heartbeat() throws ICCTException
    {
        _invoke("heartbeat");
    }

    /**
     * One call fills both the user list and the flag that reports dead sessions.
     */
    public void listLoginUsers(ListUsersSeq_tHolder users, BooleanHolder anyDeadSessions) throws ICCTException
    {
        _invoke("listLoginUsers", users, anyDeadSessions);
    }

    /**
     * clearDeadUsers takes the same ListUsersSeq_tHolder type that listLoginUsers fills, so that
     * holder can be passed straight back.
     */
    public void clearDeadUsers(ListUsersSeq_tHolder users) throws ICCTException
    {
        _invoke("clearDeadUsers", users);
    }

    /**
     * Five separate holders are filled by one call, each with one server detail as a
     * stringValue_u.
     */
    public void getServerConfigInfo(stringValue_uHolder svrName, stringValue_uHolder svrOS, stringValue_uHolder svrDatabase, stringValue_uHolder svrSessionCount, stringValue_uHolder svrReleaseName) throws ICCTException
    {
        _invoke("getServerConfigInfo", svrName, svrOS, svrDatabase, svrSessionCount, svrReleaseName);
    }

    /**
     * logout sends its boolean as given, and no local session state exists here to reset.
     */
    public void logout(boolean enabled) throws ICCTException
    {
        _invoke("logout", enabled);
    }

    /**
     * setCurrentWorkContext and setCurrentProject each send a single uidValue_u and return
     * nothing.
     */
    public void setCurrentWorkContext(uidValue_u uidHolder) throws ICCTException
    {
        _invoke("setCurrentWorkContext", uidHolder);
    }

    public void setCurrentProject(uidValue_u uidHolder) throws ICCTException
    {
        _invoke("setCurrentProject", uidHolder);
    }

}
