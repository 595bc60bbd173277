package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPublicationService: each operation travels through ObjectReference._invoke.
 */
public class ICCTPublicationService extends ObjectReference
{
    public void getPublicationRecord(int p0, byte[] p1, uidValue_uHolder p2, uidValue_uHolder p3) throws ICCTException
    {
        _invoke("getPublicationRecord", p0, p1, p2, p3);
    }

    public void publish(int p0, byte[][] p1) throws ICCTException
    {
        _invoke("publish", p0, p1);
    }

    public void unpublish(int p0, byte[][] p1) throws ICCTException
    {
        _invoke("unpublish", p0, p1);
    }

    public void registerItemId(stringSeqValue_u p0) throws ICCTException
    {
        _invoke("registerItemId", p0);
    }

    public void unregisterItemId(stringSeqValue_u p0) throws ICCTException
    {
        _invoke("unregisterItemId", p0);
    }

    public void getUnpublished(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("getUnpublished", p0, p1, p2);
    }

}
