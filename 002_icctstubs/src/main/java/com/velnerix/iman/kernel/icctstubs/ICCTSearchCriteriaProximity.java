package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaProximity: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaProximity extends ICCT
{
    public void create(byte[] p0, double p1, uidValue_u p2, uidValue_u p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void getDistance(byte[] p0, DoubleHolder p1) throws ICCTException
    {
        _invoke("getDistance", p0, p1);
    }

    public void getTargetAppearance(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("getTargetAppearance", p0, p1, p2);
    }

    public void getBackgroundAppearance(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("getBackgroundAppearance", p0, p1, p2);
    }

}
