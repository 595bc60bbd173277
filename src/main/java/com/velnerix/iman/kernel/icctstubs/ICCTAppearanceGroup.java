/*
 * Eight operations each forward their arguments in declared order, with their name, to the
 * inherited _invoke. Two create groups and take holders for results, one sets and one reads search
 * criteria, and two add and two remove an appearance or a group. The add and remove operations all
 * take groupUid first and the other uid second.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceGroup: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceGroup extends ICCT
{
    public void createAppearanceGroup(byte[] uid, stringValue_u nameUnion, stringValue_u descUnion, stringValue_u thumbUnion, byteSeq_tHolder uidHolder, byteSeq_tHolder typeHolder) throws ICCTException
    {
        _invoke("createAppearanceGroup", uid, nameUnion, descUnion, thumbUnion, uidHolder, typeHolder);
    }

    /**
     * This differs from createAppearanceGroup by an extra guid input, and its first holder is
     * globalIdHolder rather than uidHolder.
     */
    public void createAppGroupForSearchCriteria(byte[] uid, byte[] guid, stringValue_u nameUnion, stringValue_u descUnion, stringValue_u thumbUnion, byteSeq_tHolder globalIdHolder, byteSeq_tHolder typeHolder) throws ICCTException
    {
        _invoke("createAppGroupForSearchCriteria", uid, guid, nameUnion, descUnion, thumbUnion, globalIdHolder, typeHolder);
    }

    public void setSearchCriteria(byte[] uid, byte[] gUid) throws ICCTException
    {
        _invoke("setSearchCriteria", uid, gUid);
    }

    /**
     * Unlike setSearchCriteria, which takes two raw uids, this returns two values through
     * uidValue_u holders.
     */
    public void getSearchCriteria(byte[] imanAppGroupUid, uidValue_uHolder compUidHolder, uidValue_uHolder classUidHolder) throws ICCTException
    {
        _invoke("getSearchCriteria", imanAppGroupUid, compUidHolder, classUidHolder);
    }

    public void removeAppearance(byte[] groupUid, byte[] appUid) throws ICCTException
    {
        _invoke("removeAppearance", groupUid, appUid);
    }

    public void removeAppGroup(byte[] groupUid, byte[] uid) throws ICCTException
    {
        _invoke("removeAppGroup", groupUid, uid);
    }

    public void addAppearance(byte[] groupUid, byte[] appUid) throws ICCTException
    {
        _invoke("addAppearance", groupUid, appUid);
    }

    public void addAppGroup(byte[] groupUid, byte[] uid) throws ICCTException
    {
        _invoke("addAppGroup", groupUid, uid);
    }

}
