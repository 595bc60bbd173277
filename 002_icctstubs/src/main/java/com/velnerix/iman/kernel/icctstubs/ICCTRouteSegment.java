package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteSegment: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteSegment extends ICCT
{
    public void createRouteSegment(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createRouteSegment", p0, p1, p2, p3);
    }

    public void setRealLength(byte[] p0, double p1) throws ICCTException
    {
        _invoke("setRealLength", p0, p1);
    }

    public void setRepresentedLength(byte[] p0, double p1) throws ICCTException
    {
        _invoke("setRepresentedLength", p0, p1);
    }

    public void askLength(byte[] p0, DoubleHolder p1, DoubleHolder p2) throws ICCTException
    {
        _invoke("askLength", p0, p1, p2);
    }

    public void setSegmentStart(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setSegmentStart", p0, p1);
    }

    public void askSegmentStart(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askSegmentStart", p0, p1, p2);
    }

    public void setCrossSectionalArea(byte[] p0, double p1) throws ICCTException
    {
        _invoke("setCrossSectionalArea", p0, p1);
    }

    public void askCrossSectionalArea(byte[] p0, DoubleHolder p1) throws ICCTException
    {
        _invoke("askCrossSectionalArea", p0, p1);
    }

    public void setSegmentCenterCurve(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setSegmentCenterCurve", p0, p1);
    }

    public void askSegmentCenterCurve(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askSegmentCenterCurve", p0, p1, p2);
    }

    public void setSegmentEnd(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setSegmentEnd", p0, p1);
    }

    public void askSegmentEnd(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askSegmentEnd", p0, p1, p2);
    }

    public void listRoutes(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listRoutes", p0, p1, p2);
    }

}
