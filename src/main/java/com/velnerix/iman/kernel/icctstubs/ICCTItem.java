/*
 * Each method passes its own operation name and all its parameters, in declared order, to the
 * inherited _invoke, and returns nothing itself. Byte arrays, primitives and value types go out as
 * inputs. The holder arguments come back filled, so callers create empty holders first and read
 * their value fields after the call. Failures surface as ICCTException, and the class keeps no
 * fields between calls.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTItem: each operation travels through ObjectReference._invoke.
 */
public class ICCTItem extends ICCT
{
    /**
     * Fourteen arguments go to _invoke in the order declared here, and the two trailing holders
     * are the outputs.
     */
    public void create(byte[] itemID, byte[] itemName, stringValue_u itemDesc, byte[] revision, stringValue_u revisionNm, uidValue_u componentUID, uidValue_u itemFormUidValue, byte[][] itemPropertyNames, propertyData_u[] itemPropertyData, uidValue_u revisionFormUidValue, byte[][] revisionPropertyNames, propertyData_u[] revisionPropertyData, byteSeq_tHolder outItemUID, byteSeq_tHolder outRevisionUID) throws ICCTException
    {
        // _invoke receives this literal, not the Java method name, so renaming the method leaves
        // the remote operation unchanged.
        _invoke("create", itemID, itemName, itemDesc, revision, revisionNm, componentUID, itemFormUidValue, itemPropertyNames, itemPropertyData, revisionFormUidValue, revisionPropertyNames, revisionPropertyData, outItemUID, outRevisionUID);
    }

    /**
     * id is the only plain input, and document and foundItem are holders passed for the call to
     * fill.
     */
    public void find(byte[] id, uidValue_uHolder document, uidValue_uHolder foundItem) throws ICCTException
    {
        _invoke("find", id, document, foundItem);
    }

    public void getConfiguredItemRevision(byte[] itemUid, uidValue_u componentUID, byteSeq_tHolder outItemUid, byteSeq_tHolder outRevUid) throws ICCTException
    {
        _invoke("getConfiguredItemRevision", itemUid, componentUID, outItemUid, outRevUid);
    }

    /**
     * This method, getReleasedItemRevisions and getWorkingItemRevisions share one shape: an item
     * UID goes in and two sequence holders come out.
     */
    public void getInProcessItemRevisions(byte[] itemUid, uidSeqValue_uHolder outRevs, uidSeqValue_uHolder outItemRevs) throws ICCTException
    {
        _invoke("getInProcessItemRevisions", itemUid, outRevs, outItemRevs);
    }

    public void getLatestItemRevision(byte[] itemUid, byteSeq_tHolder outItemUid, byteSeq_tHolder outRevUid) throws ICCTException
    {
        _invoke("getLatestItemRevision", itemUid, outItemUid, outRevUid);
    }

    public void getReleasedItemRevisions(byte[] itemUid, uidSeqValue_uHolder outRevs, uidSeqValue_uHolder outItemRevs) throws ICCTException
    {
        _invoke("getReleasedItemRevisions", itemUid, outRevs, outItemRevs);
    }

    public void getWorkingItemRevisions(byte[] itemUid, uidSeqValue_uHolder outRevs, uidSeqValue_uHolder outItemRevs) throws ICCTException
    {
        _invoke("getWorkingItemRevisions", itemUid, outRevs, outItemRevs);
    }

    /**
     * getNewItemId and getNewRevisionId take identical parameters and differ only in the literal
     * sent to _invoke, so swapping the literals would call the other operation with no compile
     * error.
     */
    public void getNewItemId(uidValue_u itemCompUID, byte[] uid, BooleanHolder outModifiable, byteSeq_tHolder outItemReturn) throws ICCTException
    {
        _invoke("getNewItemId", itemCompUID, uid, outModifiable, outItemReturn);
    }

    public void getNewRevisionId(uidValue_u itemCompUID, byte[] uid, BooleanHolder outModifiable, byteSeq_tHolder outItemReturn) throws ICCTException
    {
        _invoke("getNewRevisionId", itemCompUID, uid, outModifiable, outItemReturn);
    }

    public void getNextLevelItems(byte[] itemUid, uidSeqValue_uHolder reservationObjects, uidSeqValue_uHolder reservationObjectsIR) throws ICCTException
    {
        _invoke("getNextLevelItems", itemUid, reservationObjects, reservationObjectsIR);
    }

    /**
     * okDeleteItems is a plain array and so goes out as input, and the outcome comes back in
     * outStatus and outMessage.
     */
    public void okForRecursiveDelete(byte[] itemUid, byte[][] okDeleteItems, BooleanHolder outStatus, stringValue_uHolder outMessage) throws ICCTException
    {
        _invoke("okForRecursiveDelete", itemUid, okDeleteItems, outStatus, outMessage);
    }

    public void revise(byte[] itemUid, byte[] newRevID, byte[] newRevName, stringValue_u desc, byteSeq_tHolder outItemUid, byteSeq_tHolder outRevUid) throws ICCTException
    {
        _invoke("revise", itemUid, newRevID, newRevName, desc, outItemUid, outRevUid);
    }

    public void isNeverUsedRelation(byte[] objAUid, byte[] objBUid, BooleanHolder isNeverUsed) throws ICCTException
    {
        _invoke("isNeverUsedRelation", objAUid, objBUid, isNeverUsed);
    }

    /**
     * idStatusMsg, itemType and nameStatusMsg are inputs, and idStatus, nameStatus and wHolder are
     * the holders the call fills.
     */
    public void validateId(stringValue_u idStatusMsg, byte[] itemType, stringValue_u nameStatusMsg, stringValue_uHolder idStatus, stringValue_uHolder nameStatus, IntHolder wHolder) throws ICCTException
    {
        _invoke("validateId", idStatusMsg, itemType, nameStatusMsg, idStatus, nameStatus, wHolder);
    }

    public void isVi(byte[] itemUid, BooleanHolder value) throws ICCTException
    {
        _invoke("isVi", itemUid, value);
    }

    public void getSos(byte[] itemUid, byteSeq_tHolder outOptionSet) throws ICCTException
    {
        _invoke("getSos", itemUid, outOptionSet);
    }

    public void getGenericComponent(byte[] itemUid, byteSeq_tHolder outGeneric) throws ICCTException
    {
        _invoke("getGenericComponent", itemUid, outGeneric);
    }

    public void isLinkedToGeneric(byte[] itemUid, BooleanHolder value) throws ICCTException
    {
        _invoke("isLinkedToGeneric", itemUid, value);
    }

    /**
     * This is the only operation here without a holder, so nothing comes back except a possible
     * ICCTException.
     */
    public void unlinkFromGeneric(byte[] itemUid) throws ICCTException
    {
        _invoke("unlinkFromGeneric", itemUid);
    }

    public void getItemRevisionType(stringValue_u typeName, stringValue_uHolder revTypeName) throws ICCTException
    {
        _invoke("getItemRevisionType", typeName, revTypeName);
    }

    /**
     * searchVoff and searchVlen are primitive int arrays sent alongside the byte-array search
     * criteria, and resultspace is the only output.
     */
    public void findVis(byte[] viewUid, byte[][] searchSpaceUids, byte[][] searchId, int[] searchVoff, int[] searchVlen, byte[][] searchLocation, byte[][] searchRevision, uidSeq_tHolder resultspace) throws ICCTException
    {
        _invoke("findVis", viewUid, searchSpaceUids, searchId, searchVoff, searchVlen, searchLocation, searchRevision, resultspace);
    }

}
