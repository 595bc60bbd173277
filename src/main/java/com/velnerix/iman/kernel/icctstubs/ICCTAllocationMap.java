/*
 * Client proxy for allocation maps; each method sends its operation name and arguments to _invoke
 * and gets results back through byte-sequence or UID-sequence holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAllocationMap: each operation travels through ObjectReference._invoke.
 */
public class ICCTAllocationMap extends ICCT
{
    /**
     * Takes a name, a description, an item id and revision, and the source and target BOM view
     * UIDs; the new map's type and UID go into compType and compUID.
     */
    public void createAllocationMap(byte[] name, byte[] desc, byte[] itemId, byte[] itemRev, byte[] sourceBVUid, byte[] targetBVUid, byteSeq_tHolder compType, byteSeq_tHolder compUID) throws ICCTException
    {
        _invoke("createAllocationMap", name, desc, itemId, itemRev, sourceBVUid, targetBVUid, compType, compUID);
    }

    /**
     * askSourceBV and askTargetBV return a BOM view's type and UID for the given map.
     */
    public void askSourceBV(byte[] allocationMapUid, byteSeq_tHolder bvType, byteSeq_tHolder bvUID) throws ICCTException
    {
        _invoke("askSourceBV", allocationMapUid, bvType, bvUID);
    }

    public void askTargetBV(byte[] allocationMapUid, byteSeq_tHolder bvType, byteSeq_tHolder bvUID) throws ICCTException
    {
        _invoke("askTargetBV", allocationMapUid, bvType, bvUID);
    }

    public void copyMap(byte[] allocationMapRevUid, byte[] name, byte[] desc, byteSeq_tHolder allocType, byteSeq_tHolder allocUID) throws ICCTException
    {
        _invoke("copyMap", allocationMapRevUid, name, desc, allocType, allocUID);
    }

    /**
     * Searches by source and target BOM view revision UIDs; matches come back as sequences in the
     * two holders.
     */
    public void findMap(byte[] sourceBomViewRevisionUid, byte[] targetBomViewRevisionUid, uidSeqValue_uHolder allocType, uidSeqValue_uHolder allocUID) throws ICCTException
    {
        _invoke("findMap", sourceBomViewRevisionUid, targetBomViewRevisionUid, allocType, allocUID);
    }

}
