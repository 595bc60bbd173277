/*
 * Every method forwards one route-segment operation to the inherited _invoke as its name string
 * plus its arguments in declared order. Inputs are byte-array uids and doubles. Outputs arrive
 * only through holder arguments supplied by the caller. Start, center curve and end each come as a
 * setter taking one uid and an asker that returns a component uid and a type uid. Every method
 * declares ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteSegment: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteSegment extends ICCT
{
    /**
     * Two ids come back from create, in compUid and segUid, through byteSeq_tHolder arguments.
     */
    public void createRouteSegment(byte[] supplierId, byte[] revUid, byteSeq_tHolder compUid, byteSeq_tHolder segUid) throws ICCTException
    {
        _invoke("createRouteSegment", supplierId, revUid, compUid, segUid);
    }

    public void setRealLength(byte[] segmentUid, double realLength) throws ICCTException
    {
        _invoke("setRealLength", segmentUid, realLength);
    }

    public void setRepresentedLength(byte[] segmentUid, double representedLength) throws ICCTException
    {
        _invoke("setRepresentedLength", segmentUid, representedLength);
    }

    /**
     * One call returns both the real and the represented length through two DoubleHolder
     * arguments.
     */
    public void askLength(byte[] segmentUid, DoubleHolder realLen, DoubleHolder repLen) throws ICCTException
    {
        _invoke("askLength", segmentUid, realLen, repLen);
    }

    public void setSegmentStart(byte[] segmentUid, byte[] segmentStartUid) throws ICCTException
    {
        _invoke("setSegmentStart", segmentUid, segmentStartUid);
    }

    /**
     * The component uid and the type uid come back in two byteSeq_tHolder arguments.
     * askSegmentCenterCurve and askSegmentEnd follow the same pattern.
     */
    public void askSegmentStart(byte[] segmentUid, byteSeq_tHolder compUid, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("askSegmentStart", segmentUid, compUid, typeUid);
    }

    public void setCrossSectionalArea(byte[] segmentUid, double crossSectionalArea) throws ICCTException
    {
        _invoke("setCrossSectionalArea", segmentUid, crossSectionalArea);
    }

    /**
     * The area set by setCrossSectionalArea is read back through a single DoubleHolder.
     */
    public void askCrossSectionalArea(byte[] segmentUid, DoubleHolder crossSectionalArea) throws ICCTException
    {
        _invoke("askCrossSectionalArea", segmentUid, crossSectionalArea);
    }

    /**
     * The uid argument here is named crvStartUid, and it is sent as the segment's center-curve
     * value.
     */
    public void setSegmentCenterCurve(byte[] segmentUid, byte[] crvStartUid) throws ICCTException
    {
        _invoke("setSegmentCenterCurve", segmentUid, crvStartUid);
    }

    public void askSegmentCenterCurve(byte[] segmentUid, byteSeq_tHolder compUid, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("askSegmentCenterCurve", segmentUid, compUid, typeUid);
    }

    public void setSegmentEnd(byte[] segmentUid, byte[] segmentEndUid) throws ICCTException
    {
        _invoke("setSegmentEnd", segmentUid, segmentEndUid);
    }

    public void askSegmentEnd(byte[] segmentUid, byteSeq_tHolder compUid, byteSeq_tHolder typeUid) throws ICCTException
    {
        _invoke("askSegmentEnd", segmentUid, compUid, typeUid);
    }

    /**
     * Component uids and type uids come back as two uidSeq_tHolder arguments.
     */
    public void listRoutes(byte[] segUid, uidSeq_tHolder compUids, uidSeq_tHolder typeUids) throws ICCTException
    {
        _invoke("listRoutes", segUid, compUids, typeUids);
    }

}
