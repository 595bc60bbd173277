/*
 * Plane-zone criteria operations are forwarded by name to the inherited _invoke, with inputs first
 * and holders for the results last. Any ICCTException goes straight to the caller.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaPlaneZone: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaPlaneZone extends ICCT
{
    /**
     * The coordinates go out as a doubleValue_u array, with no length check in the proxy, and the
     * type and uid of the new zone come back in the two holders.
     */
    public void create(byte[] srchCriteriaUid, int zoneComparator, doubleValue_u[] coords, int options, byteSeq_tHolder imanType, byteSeq_tHolder uid) throws ICCTException
    {
        _invoke("create", srchCriteriaUid, zoneComparator, coords, options, imanType, uid);
    }

    /**
     * This call fills the comparator as well as the coordinates, so a caller needing both can skip
     * getZoneComparator.
     */
    public void getCoordinates(byte[] zoneUid, IntHolder zoneComparator, doubleSeqValue_uHolder coordinates) throws ICCTException
    {
        _invoke("getCoordinates", zoneUid, zoneComparator, coordinates);
    }

    public void getZoneComparator(byte[] zoneUid, IntHolder zoneComparator) throws ICCTException
    {
        _invoke("getZoneComparator", zoneUid, zoneComparator);
    }

}
