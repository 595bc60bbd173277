package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRoutePath: each operation travels through ObjectReference._invoke.
 */
public class ICCTRoutePath extends ICCT
{
    public void createRoutePath(byte[] p0, byte[] p1, byte[] p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createRoutePath", p0, p1, p2, p3, p4);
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

    public void listSegments(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listSegments", p0, p1, p2);
    }

    public void listNodes(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listNodes", p0, p1, p2);
    }

    public void askCurve(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askCurve", p0, p1, p2);
    }

    public void addSegment(byte[] p0, byte[] p1, int p2) throws ICCTException
    {
        _invoke("addSegment", p0, p1, p2);
    }

    public void removeSegment(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeSegment", p0, p1);
    }

    public void addNode(byte[] p0, byte[] p1, int p2) throws ICCTException
    {
        _invoke("addNode", p0, p1, p2);
    }

    public void removeNode(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeNode", p0, p1);
    }

    public void setCurve(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setCurve", p0, p1);
    }

    public void setDisplayProps(byte[] p0, int p1, double p2, doubleValue_u[] p3) throws ICCTException
    {
        _invoke("setDisplayProps", p0, p1, p2, p3);
    }

    public void askDisplayProps(byte[] p0, IntHolder p1, DoubleHolder p2, doubleSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("askDisplayProps", p0, p1, p2, p3);
    }

    public void associateRoute(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("associateRoute", p0, p1);
    }

    public void unassociateRoute(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("unassociateRoute", p0, p1);
    }

    public void askAssociatedRoute(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askAssociatedRoute", p0, p1, p2);
    }

    public void askAssociatedBomLines(byte[] p0, byte[] p1, uidSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("askAssociatedBomLines", p0, p1, p2, p3);
    }

}
