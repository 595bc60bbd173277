/*
 * Named-zone criteria operations are forwarded under fixed names to the inherited _invoke, with
 * the zone uid first and the output holders last. Failures surface as ICCTException, which is not
 * caught here.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaNamedZone: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaNamedZone extends ICCT
{
    /**
     * The zone name is a stringValue_u and the comparator an int; the outputs land in rmIMANType
     * and then rmuid, the order in which they are passed.
     */
    public void create(byte[] srchCriteriaUid, stringValue_u sname, int zoneComparator, byteSeq_tHolder rmIMANType, byteSeq_tHolder rmuid) throws ICCTException
    {
        _invoke("create", srchCriteriaUid, sname, zoneComparator, rmIMANType, rmuid);
    }

    public void getName(byte[] zoneUid, stringValue_uHolder name) throws ICCTException
    {
        _invoke("getName", zoneUid, name);
    }

    public void getZoneComparator(byte[] zoneUid, IntHolder zoneComparator) throws ICCTException
    {
        _invoke("getZoneComparator", zoneUid, zoneComparator);
    }

}
