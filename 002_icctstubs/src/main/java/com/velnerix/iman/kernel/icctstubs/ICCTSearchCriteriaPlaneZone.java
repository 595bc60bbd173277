package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaPlaneZone: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaPlaneZone extends ICCT
{
    public void create(byte[] p0, int p1, doubleValue_u[] p2, int p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void getCoordinates(byte[] p0, IntHolder p1, doubleSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("getCoordinates", p0, p1, p2);
    }

    public void getZoneComparator(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getZoneComparator", p0, p1);
    }

}
