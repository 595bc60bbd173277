/*
 * Engineering-change objects are created and revised here, and their description, type and release
 * status are set. The same class attaches and removes related items and reads BOM changes,
 * rendering details, revision rules and snapshots. Each method passes its arguments in declared
 * order to _invoke under a fixed operation name and returns void. Many calls name the change
 * object by its uid bytes first, and results come back in holders, often as a uid holder paired
 * with a type holder filled by the same invocation. No state is held between calls.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEngineeringChange: each operation travels through ObjectReference._invoke.
 */
public class ICCTEngineeringChange extends ICCT
{
    /**
     * Five inputs go out, the revision name wrapped in stringValue_u and the rest as byte arrays.
     * Three byte-sequence holders receive the item, revision and type uids.
     */
    public void create(byte[] itemID, byte[] itemName, byte[] itemType, byte[] description, stringValue_u revname, byteSeq_tHolder itemUID, byteSeq_tHolder itemRevUID, byteSeq_tHolder typeUID) throws ICCTException
    {
        _invoke("create", itemID, itemName, itemType, description, revname, itemUID, itemRevUID, typeUID);
    }

    /**
     * Description and type each have a setter taking bytes and a getter filling a byteSeq_tHolder.
     * getECType's holder is named desc, like the one in getECdescription.
     */
    public void setECdescription(byte[] ecObjectUid, byte[] description) throws ICCTException
    {
        _invoke("setECdescription", ecObjectUid, description);
    }

    public void getECdescription(byte[] ecObjectUid, byteSeq_tHolder desc) throws ICCTException
    {
        _invoke("getECdescription", ecObjectUid, desc);
    }

    public void setECType(byte[] ecObjectUid, byte[] type) throws ICCTException
    {
        _invoke("setECType", ecObjectUid, type);
    }

    /**
     * Only the change uid is sent and nothing comes back, so a caller sees only a return or an
     * exception.
     */
    public void clearAllFolders(byte[] ecObjectUid) throws ICCTException
    {
        _invoke("clearAllFolders", ecObjectUid);
    }

    public void getECType(byte[] ecObjectUid, byteSeq_tHolder desc) throws ICCTException
    {
        _invoke("getECType", ecObjectUid, desc);
    }

    /**
     * attachRelatedItems and removeRelatedItems share one argument list, a relation plus an array
     * of item uids, so a call meant for one compiles against the other.
     */
    public void attachRelatedItems(byte[] ecObjectUid, byte[] relation, byte[][] arrItems) throws ICCTException
    {
        _invoke("attachRelatedItems", ecObjectUid, relation, arrItems);
    }

    /**
     * isAffectedItem, isProblemItem and isProblemRelnSet each answer through a BooleanHolder for
     * one component against the change. None of them caches its answer on the client.
     */
    public void isAffectedItem(byte[] ecObjectUid, byte[] componentUid, BooleanHolder valueHolder) throws ICCTException
    {
        _invoke("isAffectedItem", ecObjectUid, componentUid, valueHolder);
    }

    public void isProblemItem(byte[] ecObjectUid, byte[] componentUid, BooleanHolder valueHolder) throws ICCTException
    {
        _invoke("isProblemItem", ecObjectUid, componentUid, valueHolder);
    }

    /**
     * Three uids go out in the order change, affected, component. All are byte arrays, so a
     * swapped order compiles and sends the wrong pairing.
     */
    public void setProblemOfAffected(byte[] ecObjectUid, byte[] affectedUid, byte[] componentUid) throws ICCTException
    {
        _invoke("setProblemOfAffected", ecObjectUid, affectedUid, componentUid);
    }

    public void getProblemOfAffected(byte[] ecObjectUid, byte[] componentUid, uidValue_uHolder uid, uidValue_uHolder type) throws ICCTException
    {
        _invoke("getProblemOfAffected", ecObjectUid, componentUid, uid, type);
    }

    public void isProblemRelnSet(byte[] ecObjectUid, byte[] componentUid, BooleanHolder valueHolder) throws ICCTException
    {
        _invoke("isProblemRelnSet", ecObjectUid, componentUid, valueHolder);
    }

    public void removeRelatedItems(byte[] ecObjectUid, byte[] relation, byte[][] arrItems) throws ICCTException
    {
        _invoke("removeRelatedItems", ecObjectUid, relation, arrItems);
    }

    /**
     * The changed object is wrapped in uidValue_u, while the original rendering is a plain byte
     * array.
     */
    public void saveBomChanges(byte[] ecObjectUid, byte[] originalRenderingUid, uidValue_u changedUid) throws ICCTException
    {
        _invoke("saveBomChanges", ecObjectUid, originalRenderingUid, changedUid);
    }

    /**
     * changeType is a short passed through with no range check on the client.
     */
    public void getBomChanges(byte[] ecObjectUid, byte[] newRevisionToAffectUid, short changeType, uidSeqValue_uHolder uids, uidSeqValue_uHolder types) throws ICCTException
    {
        _invoke("getBomChanges", ecObjectUid, newRevisionToAffectUid, changeType, uids, types);
    }

    public void getContents(byte[] ecObjectUid, byte[] folderName, uidSeqValue_uHolder uids, uidSeqValue_uHolder types) throws ICCTException
    {
        _invoke("getContents", ecObjectUid, folderName, uids, types);
    }

    /**
     * find fills single uid and type holders, while findByType fills sequence holders that can
     * hold many revisions.
     */
    public void find(byte[] changeId, byte[] revName, uidValue_uHolder changeUID, uidValue_uHolder type) throws ICCTException
    {
        _invoke("find", changeId, revName, changeUID, type);
    }

    public void findByType(byte[] id, byte[] type, byte[] name, uidSeqValue_uHolder changeRevisions, uidSeqValue_uHolder types) throws ICCTException
    {
        _invoke("findByType", id, type, name, changeRevisions, types);
    }

    public void getECFolderNames(stringSeq_tHolder folders) throws ICCTException
    {
        _invoke("getECFolderNames", folders);
    }

    /**
     * The description goes out as stringValue_u, and the change uid and new revision uid come back
     * in two byte-sequence holders.
     */
    public void revise(byte[] itemUid, byte[] newItemId, byte[] newRevId, stringValue_u description, byteSeq_tHolder ecUid, byteSeq_tHolder newRevUid) throws ICCTException
    {
        _invoke("revise", itemUid, newItemId, newRevId, description, ecUid, newRevUid);
    }

    public void askPrevBvr(byte[] ecObjectUid, byte[] bvrUid, uidValue_uHolder prevBvr, uidValue_uHolder type) throws ICCTException
    {
        _invoke("askPrevBvr", ecObjectUid, bvrUid, prevBvr, type);
    }

    /**
     * Two revision-rule holders, original then change, share a single type holder, and one
     * invocation fills all three.
     */
    public void getRevisionRules(byte[] ecObjectUid, byte[] bvrUid, uidValue_uHolder origRevRule, uidValue_uHolder changeRevRule, uidValue_uHolder type) throws ICCTException
    {
        _invoke("getRevisionRules", ecObjectUid, bvrUid, origRevRule, changeRevRule, type);
    }

    public void getFormRelation(byteSeq_tHolder formrelation) throws ICCTException
    {
        _invoke("getFormRelation", formrelation);
    }

    public void findAssociatedEC(byte[] revUid, uidValue_uHolder changeItemUid, uidValue_uHolder type) throws ICCTException
    {
        _invoke("findAssociatedEC", revUid, changeItemUid, type);
    }

    public void getInitialAffectedRevs(byte[] itemUid, uidSeqValue_uHolder revisions, uidSeqValue_uHolder types) throws ICCTException
    {
        _invoke("getInitialAffectedRevs", itemUid, revisions, types);
    }

    public void getFurtherAffectedRevs(byte[] revUid, uidSeqValue_uHolder revisions, uidSeqValue_uHolder types) throws ICCTException
    {
        _invoke("getFurtherAffectedRevs", revUid, revisions, types);
    }

    /**
     * changes is a single int while changeCounts is a long sequence. Both arrive together with the
     * BOM lines and their types.
     */
    public void getDynamicBomChanges(byte[] changeWindowUid, byte[] originalWindowUid, IntHolder changes, longSeq_tHolder changeCounts, uidSeqValue_uHolder bomlines, uidSeqValue_uHolder types) throws ICCTException
    {
        _invoke("getDynamicBomChanges", changeWindowUid, originalWindowUid, changes, changeCounts, bomlines, types);
    }

    /**
     * Three inputs are followed by an int and a long sequence for change counts, then four uid
     * sequence holders for item, featured, BOM and leaf lines.
     */
    public void initialRenderingDetails(byte[] uid, byte[] changeWindowUid, uidValue_u bomViewLine, IntHolder changes, longSeq_tHolder changeCounts, uidSeqValue_uHolder itemLines, uidSeqValue_uHolder featuredLines, uidSeqValue_uHolder bomlines, uidSeqValue_uHolder leafLines) throws ICCTException
    {
        _invoke("initialRenderingDetails", uid, changeWindowUid, bomViewLine, changes, changeCounts, itemLines, featuredLines, bomlines, leafLines);
    }

    /**
     * blnOnlyLeaf is passed through as a boolean. Change and original lines come back in separate
     * holders, each with its own type holder.
     */
    public void refreshRenderingDetails(byte[] uid, byte[] changeLineUid, byte[] originalLineUid, boolean blnOnlyLeaf, uidSeqValue_uHolder changeLines, uidSeqValue_uHolder originalLines, uidSeqValue_uHolder changeTypes, uidSeqValue_uHolder originalTypes) throws ICCTException
    {
        _invoke("refreshRenderingDetails", uid, changeLineUid, originalLineUid, blnOnlyLeaf, changeLines, originalLines, changeTypes, originalTypes);
    }

    /**
     * The log comes back as a single byte sequence rather than as text lines.
     */
    public void getProcessName(byte[] ecItemUid, byte[][] uids, byteSeq_tHolder logHolder) throws ICCTException
    {
        _invoke("getProcessName", ecItemUid, uids, logHolder);
    }

    public void setECReleaseStatus(byte[] ecItemUid, byte[] statusUid) throws ICCTException
    {
        _invoke("setECReleaseStatus", ecItemUid, statusUid);
    }

    /**
     * createECSnapshot returns tagS as a byte sequence, whereas openECSnapshot takes stagS as a
     * stringValue_u. Because the types differ, a value from one cannot be passed straight into the
     * other.
     */
    public void createECSnapshot(byte[] uid, stringValue_u nam, byteSeq_tHolder tagS, byteSeq_tHolder results) throws ICCTException
    {
        _invoke("createECSnapshot", uid, nam, tagS, results);
    }

    /**
     * Both results, the owning user and the outcome, arrive in stringValue_u holders.
     */
    public void openECSnapshot(byte[] uid, stringValue_u stagS, stringValue_uHolder owningUser, stringValue_uHolder results) throws ICCTException
    {
        _invoke("openECSnapshot", uid, stagS, owningUser, results);
    }

}
