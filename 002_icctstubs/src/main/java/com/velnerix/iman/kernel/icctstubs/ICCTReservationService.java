package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTReservationService: each operation travels through ObjectReference._invoke.
 */
public class ICCTReservationService extends ObjectReference
{
    public void reserve(byte[][] p0, stringValue_u p1, stringValue_u p2, short p3) throws ICCTException
    {
        _invoke("reserve", p0, p1, p2, p3);
    }

    public void getExportFilesInfo(byte[] p0, stringValue_uHolder p1, stringSeqValue_uHolder p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4, longSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("getExportFilesInfo", p0, p1, p2, p3, p4, p5);
    }

    public void exportReserve(byte[][] p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, byte[][] p5, longValue_u[] p6) throws ICCTException
    {
        _invoke("exportReserve", p0, p1, p2, p3, p4, p5, p6);
    }

    public void unReserve(byte[][] p0, boolean p1) throws ICCTException
    {
        _invoke("unReserve", p0, p1);
    }

    public void cancelReservation(byte[][] p0) throws ICCTException
    {
        _invoke("cancelReservation", (Object) p0);
    }

    public void isReserved(byte[][] p0, booleanSeq_tHolder p1) throws ICCTException
    {
        _invoke("isReserved", p0, p1);
    }

    public void transferReservation(byte[][] p0, byte[] p1) throws ICCTException
    {
        _invoke("transferReservation", p0, p1);
    }

    public void addToNotifyList(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("addToNotifyList", p0, p1);
    }

    public void removeFromNotifyList(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeFromNotifyList", p0, p1);
    }

    public void getReserved(byte[] p0, uidSeqValue_uHolder p1, uidSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getReserved", p0, p1, p2);
    }

    public void getReservation(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("getReservation", p0, p1, p2);
    }

    public void getNotificationList(byte[] p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getNotificationList", p0, p1);
    }

    public void getCheckOutHistory(byte[] p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getCheckOutHistory", p0, p1);
    }

    public void isReservedReplica(byte[][] p0, booleanSeq_tHolder p1) throws ICCTException
    {
        _invoke("isReservedReplica", p0, p1);
    }

}
