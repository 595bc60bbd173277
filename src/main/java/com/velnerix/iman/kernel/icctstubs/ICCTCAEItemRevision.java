/*
 * Proxies the remote operations of a CAE item revision: attaching datasets, querying relations and
 * setting or deleting them. Each method forwards its arguments, in declared order, to the
 * inherited _invoke under its own operation name. Query results come back only through holder
 * arguments, and every failure surfaces as ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEItemRevision extends ICCTItemRevision
{
    /**
     * No holder is among the arguments, so the caller gets nothing back and learns of failure only
     * when ICCTException is thrown.
     */
    public void createAttachDatasets(byte[][] datasetId, byte[][] datasetName, byte[][] datasetDescription, byte[][] namedRef, byte[][] fileOSNames, int[] fileOriginalNames, byte[][] fileURLnames, byte[][] futuredbname, byte[][] uid, byte[] thiscompUid) throws ICCTException
    {
        _invoke("createAttachDatasets", datasetId, datasetName, datasetDescription, namedRef, fileOSNames, fileOriginalNames, fileURLnames, futuredbname, uid, thiscompUid);
    }

    /**
     * The server fills three holders: returnLines carries one int, and outuid and relatedid carry
     * string sequences.
     */
    public void getSecondaryRelations(stringValue_u revisionUid, stringValue_u userString, stringValue_u serverIdA, IntHolder returnLines, stringSeq_tHolder outuid, stringSeq_tHolder relatedid) throws ICCTException
    {
        _invoke("getSecondaryRelations", revisionUid, userString, serverIdA, returnLines, outuid, relatedid);
    }

    /**
     * Takes the same arguments as getSecondaryRelations and differs only in the operation name
     * sent to the server.
     */
    public void getPrimaryRelations(stringValue_u revisionUid, stringValue_u userString, stringValue_u serverIdA, IntHolder returnLines, stringSeq_tHolder outuid, stringSeq_tHolder relatedid) throws ICCTException
    {
        _invoke("getPrimaryRelations", revisionUid, userString, serverIdA, returnLines, outuid, relatedid);
    }

    /**
     * Unlike getSecondaryRelations, it addresses the target by both item and revision uid, and
     * fills four holders, with a longValueSeq_tHolder in place of a single IntHolder.
     */
    public void getAllSecondaryRevisionRelations(stringValue_u itemUid, stringValue_u revUid, stringSeq_tHolder primid, longValueSeq_tHolder count, stringSeq_tHolder outuid, stringSeq_tHolder seconduid) throws ICCTException
    {
        _invoke("getAllSecondaryRevisionRelations", itemUid, revUid, primid, count, outuid, seconduid);
    }

    /**
     * Uses the same holder layout as getAllSecondaryRevisionRelations and is sent as
     * "getAllPrimaryRevisionRelations".
     */
    public void getAllPrimaryRevisionRelations(stringValue_u itemUid, stringValue_u revUid, stringSeq_tHolder secondid, longValueSeq_tHolder count, stringSeq_tHolder outuid, stringSeq_tHolder seconduid) throws ICCTException
    {
        _invoke("getAllPrimaryRevisionRelations", itemUid, revUid, secondid, count, outuid, seconduid);
    }

    /**
     * Sends two single values plus four arrays (secrevuid, qty, tag, label), and returns nothing
     * through holders.
     */
    public void setRelations(stringValue_u revuidA, stringValue_u relationsA, byte[][] secrevuid, int[] qty, byte[][] tag, byte[][] label) throws ICCTException
    {
        _invoke("setRelations", revuidA, relationsA, secrevuid, qty, tag, label);
    }

    /**
     * Unlike deleteRelation below, it sends no quantity or tag value, only the uid, relation and
     * secondary values.
     */
    public void deleteRelations(stringValue_u uid, stringValue_u relationsA, stringValue_u secondaryA) throws ICCTException
    {
        _invoke("deleteRelations", uid, relationsA, secondaryA);
    }

    /**
     * Adds qtyA and tagA to the three arguments of deleteRelations, all passed as single values.
     */
    public void deleteRelation(stringValue_u uid, stringValue_u relationsA, stringValue_u secondaryA, stringValue_u qtyA, stringValue_u tagA) throws ICCTException
    {
        _invoke("deleteRelation", uid, relationsA, secondaryA, qtyA, tagA);
    }

}
