package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaNamedZone: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaNamedZone extends ICCT
{
    public void create(byte[] p0, stringValue_u p1, int p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4);
    }

    public void getName(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getName", p0, p1);
    }

    public void getZoneComparator(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getZoneComparator", p0, p1);
    }

}
