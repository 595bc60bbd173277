/*
 * Forwards publication operations to the server through _invoke. Half of the methods take an int
 * siteID first. The lookups return a type uid and an object uid through paired holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPublicationService: each operation travels through ObjectReference._invoke.
 */
public class ICCTPublicationService extends ObjectReference
{
    public void getPublicationRecord(int siteID, byte[] imanComponentUid, uidValue_uHolder pubRecTypeUID, uidValue_uHolder pubRecObjectUID) throws ICCTException
    {
        _invoke("getPublicationRecord", siteID, imanComponentUid, pubRecTypeUID, pubRecObjectUID);
    }

    /**
     * publish and unpublish take the same siteID and uid array; only the operation name they send
     * differs.
     */
    public void publish(int siteID, byte[][] uids) throws ICCTException
    {
        _invoke("publish", siteID, uids);
    }

    public void unpublish(int siteID, byte[][] uids) throws ICCTException
    {
        _invoke("unpublish", siteID, uids);
    }

    /**
     * The argument is named like a holder, but it is a plain stringSeqValue_u input, and nothing
     * is returned.
     */
    public void registerItemId(stringSeqValue_u aitemIdHolder) throws ICCTException
    {
        _invoke("registerItemId", aitemIdHolder);
    }

    public void unregisterItemId(stringSeqValue_u aitemIdHolder) throws ICCTException
    {
        _invoke("unregisterItemId", aitemIdHolder);
    }

    public void getUnpublished(byte[] imancomponentUid, uidValue_uHolder pubRecTypeUID, uidValue_uHolder pubRecObjectUID) throws ICCTException
    {
        _invoke("getUnpublished", imancomponentUid, pubRecTypeUID, pubRecObjectUID);
    }

}
