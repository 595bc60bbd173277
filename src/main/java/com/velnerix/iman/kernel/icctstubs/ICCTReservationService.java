/*
 * Client side of the reservation service: reserving, exporting, releasing, transferring and
 * querying reservations on objects named by byte-array uids, plus notification lists and check-out
 * history. Every method hands its name and arguments to the inherited _invoke. Batch operations
 * take a byte[][] with one uid per element, and answers come back through holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTReservationService: each operation travels through ObjectReference._invoke.
 */
public class ICCTReservationService extends ObjectReference
{
    /**
     * Each element of uids is one object's uid, so a single call covers many objects.
     */
    public void reserve(byte[][] uids, stringValue_u noteVal, stringValue_u reasonVal, short type) throws ICCTException
    {
        _invoke("reserve", uids, noteVal, reasonVal, type);
    }

    /**
     * One call fills five holders, so allocate each of them before calling.
     */
    public void getExportFilesInfo(byte[] componentUid, stringValue_uHolder exportDirHolder, stringSeqValue_uHolder fileNamesHolder, stringSeqValue_uHolder fileUidsHolder, stringSeqValue_uHolder fileDescriptionsHolder, longSeqValue_uHolder timesHolder) throws ICCTException
    {
        _invoke("getExportFilesInfo", componentUid, exportDirHolder, fileNamesHolder, fileUidsHolder, fileDescriptionsHolder, timesHolder);
    }

    /**
     * touids, uids and datesVal travel to the server as given; nothing on this side checks their
     * lengths.
     */
    public void exportReserve(byte[][] touids, stringValue_u noteVal, stringValue_u reasonVal, stringValue_u prevhostVal, stringValue_u exportpathVal, byte[][] uids, longValue_u[] datesVal) throws ICCTException
    {
        _invoke("exportReserve", touids, noteVal, reasonVal, prevhostVal, exportpathVal, uids, datesVal);
    }

    /**
     * force is passed straight through, and its effect is decided on the server.
     */
    public void unReserve(byte[][] uids, boolean force) throws ICCTException
    {
        _invoke("unReserve", uids, force);
    }

    public void cancelReservation(byte[][] uids) throws ICCTException
    {
        // The Object cast keeps uids as a single argument; without it a lone byte[][] would be
        // taken as the varargs array itself, and each uid would be sent as its own argument.
        _invoke("cancelReservation", (Object) uids);
    }

    public void isReserved(byte[][] uids, booleanSeq_tHolder returnVal) throws ICCTException
    {
        _invoke("isReserved", uids, returnVal);
    }

    public void transferReservation(byte[][] uids, byte[] uid) throws ICCTException
    {
        _invoke("transferReservation", uids, uid);
    }

    public void addToNotifyList(byte[] user, byte[] entry) throws ICCTException
    {
        _invoke("addToNotifyList", user, entry);
    }

    public void removeFromNotifyList(byte[] user, byte[] entry) throws ICCTException
    {
        _invoke("removeFromNotifyList", user, entry);
    }

    public void getReserved(byte[] user, uidSeqValue_uHolder returnVal, uidSeqValue_uHolder uidSeqValue) throws ICCTException
    {
        _invoke("getReserved", user, returnVal, uidSeqValue);
    }

    public void getReservation(byte[] uid, uidValue_uHolder returnVal, uidValue_uHolder uidValue) throws ICCTException
    {
        _invoke("getReservation", uid, returnVal, uidValue);
    }

    public void getNotificationList(byte[] user, uidSeqValue_uHolder returnVal) throws ICCTException
    {
        _invoke("getNotificationList", user, returnVal);
    }

    public void getCheckOutHistory(byte[] user, stringSeqValue_uHolder returnVal) throws ICCTException
    {
        _invoke("getCheckOutHistory", user, returnVal);
    }

    public void isReservedReplica(byte[][] uids, booleanSeq_tHolder returnVal) throws ICCTException
    {
        _invoke("isReservedReplica", uids, returnVal);
    }

}
