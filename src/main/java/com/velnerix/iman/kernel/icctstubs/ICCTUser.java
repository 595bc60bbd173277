/*
 * Sends user-account operations through _invoke: creation and lookup, password change and check,
 * listings of groups, queries and surrogates, setters for one user's attributes, activation,
 * deactivation, deletion, and user lists filtered by user, group or role. Most methods name the
 * user by a uid byte array, and every method is void, so all results come back through holders.
 * Each call passes a fixed operation name and then its arguments in declaration order.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTUser: each operation travels through ObjectReference._invoke.
 */
public class ICCTUser extends ICCT
{
    /**
     * Of the nine arguments, five byte arrays go in, the role and the volume go as uidValue_u
     * wrappers, and the last two holders receive the new user's class and uid.
     */
    public void create(byte[] userID, byte[] userName, byte[] password, byte[] osUserName, byte[] defaultgroupUid, uidValue_u defaultRoleUID, uidValue_u defaultVolumeUID, byteSeq_tHolder compclass, byteSeq_tHolder compuid) throws ICCTException
    {
        _invoke("create", userID, userName, password, osUserName, defaultgroupUid, defaultRoleUID, defaultVolumeUID, compclass, compuid);
    }

    /**
     * Returns class and uid in uidValue_uHolder objects, a different holder type from the
     * byteSeq_tHolder pair that create fills.
     */
    public void find(byte[] userID, uidValue_uHolder compclass, uidValue_uHolder compuid) throws ICCTException
    {
        _invoke("find", userID, compclass, compuid);
    }

    /**
     * Sends the old password together with the new one; checkPassword instead reports its answer
     * through a BooleanHolder.
     */
    public void changePassword(byte[] userTagStructUid, byte[] oldPassword, byte[] newPassword) throws ICCTException
    {
        _invoke("changePassword", userTagStructUid, oldPassword, newPassword);
    }

    public void checkPassword(byte[] userTagStructUid, byte[] userPassword, BooleanHolder isPasswd) throws ICCTException
    {
        _invoke("checkPassword", userTagStructUid, userPassword, isPasswd);
    }

    /**
     * Results come back as two sequences, class and uid, in separate holders.
     */
    public void getGroupMembers(byte[] userTagStructUid, uidSeqValue_uHolder compclass, uidSeqValue_uHolder compuid) throws ICCTException
    {
        _invoke("getGroupMembers", userTagStructUid, compclass, compuid);
    }

    /**
     * queryType is an int that is forwarded unchanged; the results fill two sequence holders in
     * the same order as getGroupMembers.
     */
    public void getQueries(byte[] userTagStructUid, int queryType, uidSeqValue_uHolder compclass, uidSeqValue_uHolder compuid) throws ICCTException
    {
        _invoke("getQueries", userTagStructUid, queryType, compclass, compuid);
    }

    /**
     * Six holders receive class and uid pairs for the person, group and volume in a single call.
     */
    public void getUserInformation(byte[] userTagStructUid, byteSeq_tHolder personCompUid, byteSeq_tHolder personCompClass, byteSeq_tHolder groupCompUid, byteSeq_tHolder groupCompClass, byteSeq_tHolder volumeCompUid, byteSeq_tHolder volumeCompClass) throws ICCTException
    {
        _invoke("getUserInformation", userTagStructUid, personCompUid, personCompClass, groupCompUid, groupCompClass, volumeCompUid, volumeCompClass);
    }

    public void setPerson(byte[] userTagStructUid, byte[] personUid) throws ICCTException
    {
        _invoke("setPerson", userTagStructUid, personUid);
    }

    public void setDefaultGroup(byte[] userTagStructUid, byte[] groupUid) throws ICCTException
    {
        _invoke("setDefaultGroup", userTagStructUid, groupUid);
    }

    /**
     * The default volume goes as a uidValue_u wrapper, while setDefaultGroup and setPerson take
     * raw byte arrays.
     */
    public void setDefaultVolume(byte[] userTagStructUid, uidValue_u defaultVolUID) throws ICCTException
    {
        _invoke("setDefaultVolume", userTagStructUid, defaultVolUID);
    }

    public void setOSUserName(byte[] userTagStructUid, byte[] osUserName) throws ICCTException
    {
        _invoke("setOSUserName", userTagStructUid, osUserName);
    }

    public void setUserID(byte[] userTagStructUid, byte[] userID) throws ICCTException
    {
        _invoke("setUserID", userTagStructUid, userID);
    }

    public void resetLastLoginTime(byte[] userTagStructUid) throws ICCTException
    {
        _invoke("resetLastLoginTime", userTagStructUid);
    }

    /**
     * deleteUser and deactivateUser share one signature, with a new owner and new group passed
     * alongside the user; only the operation string differs.
     */
    public void deleteUser(byte[] userTagStructUid, uidValue_u newOwner, uidValue_u newGroup) throws ICCTException
    {
        _invoke("deleteUser", userTagStructUid, newOwner, newGroup);
    }

    public void activateUser(byte[] userTagStructUid) throws ICCTException
    {
        _invoke("activateUser", userTagStructUid);
    }

    public void deactivateUser(byte[] userTagStructUid, uidValue_u newOwner, uidValue_u newGroup) throws ICCTException
    {
        _invoke("deactivateUser", userTagStructUid, newOwner, newGroup);
    }

    /**
     * Three stringValue_u filters go in, and user IDs and user names come back in two separate
     * holders.
     */
    public void getUserList(stringValue_u userIDValue, stringValue_u userNameValue, stringValue_u teamcenterUserNameValue, stringSeqValue_uHolder userIDSeq, stringSeqValue_uHolder userNameSeq) throws ICCTException
    {
        _invoke("getUserList", userIDValue, userNameValue, teamcenterUserNameValue, userIDSeq, userNameSeq);
    }

    /**
     * Takes no input; its only argument receives the list.
     */
    public void getMappedUserAttrList(stringSeqValue_uHolder seqValue) throws ICCTException
    {
        _invoke("getMappedUserAttrList", seqValue);
    }

    /**
     * Takes the same inputs as getUserListByUser and adds a longSeqValue_uHolder for icon ids.
     */
    public void getUserAndIconIdListByUser(stringValue_u userValue, stringSeqValue_uHolder userIDSeq, stringSeqValue_uHolder authorSeq, longSeqValue_uHolder iconIdSeq) throws ICCTException
    {
        _invoke("getUserAndIconIdListByUser", userValue, userIDSeq, authorSeq, iconIdSeq);
    }

    /**
     * The three getUserListBy methods each take one stringValue_u filter, fill the same two
     * holders and differ only in the operation string.
     */
    public void getUserListByUser(stringValue_u userIDValue, stringSeqValue_uHolder userIDSeq, stringSeqValue_uHolder authorSeq) throws ICCTException
    {
        _invoke("getUserListByUser", userIDValue, userIDSeq, authorSeq);
    }

    public void getUserListByGroup(stringValue_u groupValue, stringSeqValue_uHolder userIDSeq, stringSeqValue_uHolder authorSeq) throws ICCTException
    {
        _invoke("getUserListByGroup", groupValue, userIDSeq, authorSeq);
    }

    public void getUserListByRole(stringValue_u roleValue, stringSeqValue_uHolder userIDSeq, stringSeqValue_uHolder authorSeq) throws ICCTException
    {
        _invoke("getUserListByRole", roleValue, userIDSeq, authorSeq);
    }

    /**
     * Sends account fields for an existing user uid without a role and without output holders;
     * password and OS user name are in the reverse order from create.
     */
    public void initializeUser(byte[] userTagStructUid, byte[] userID, byte[] userName, byte[] osUsrname, byte[] password, byte[] defaultgroupUid, uidValue_u defaultVolumeUID) throws ICCTException
    {
        _invoke("initializeUser", userTagStructUid, userID, userName, osUsrname, password, defaultgroupUid, defaultVolumeUID);
    }

    /**
     * The three byte[][] arrays are forwarded as given, with no length check in this method.
     */
    public void setSurrogates(byte[] userStructUid, byte[][] surrogateListArr, byte[][] surrogateStartDates, byte[][] surrogateEndDates) throws ICCTException
    {
        _invoke("setSurrogates", userStructUid, surrogateListArr, surrogateStartDates, surrogateEndDates);
    }

    /**
     * Fills its holders with uid first and class second, the reverse of find and getGroupMembers,
     * which put class first.
     */
    public void removeSurrogate(byte[] userStructUid, byte[] surrogateListStructUid, uidSeqValue_uHolder compuidHolder, uidSeqValue_uHolder compclassHolder) throws ICCTException
    {
        _invoke("removeSurrogate", userStructUid, surrogateListStructUid, compuidHolder, compclassHolder);
    }

    /**
     * Adds two string-sequence holders for start and end dates after the uid and class holders.
     */
    public void getSurrogatesInfo(byte[] userStructUid, uidSeqValue_uHolder compuidHolder, uidSeqValue_uHolder compclassHolder, stringSeqValue_uHolder surrogateStartDatesHolder, stringSeqValue_uHolder surrogateEndDatesHolder) throws ICCTException
    {
        _invoke("getSurrogatesInfo", userStructUid, compuidHolder, compclassHolder, surrogateStartDatesHolder, surrogateEndDatesHolder);
    }

}
