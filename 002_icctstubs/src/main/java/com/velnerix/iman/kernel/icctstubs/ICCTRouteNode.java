package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteNode: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteNode extends ICCT
{
    public void createRouteNode(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createRouteNode", p0, p1, p2, p3);
    }

    public void askNodeName(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askNodeName", p0, p1);
    }

    public void setNodePosition(byte[] p0, double p1, double p2, double p3) throws ICCTException
    {
        _invoke("setNodePosition", p0, p1, p2, p3);
    }

    public void askNodePosition(byte[] p0, DoubleHolder p1, DoubleHolder p2, DoubleHolder p3) throws ICCTException
    {
        _invoke("askNodePosition", p0, p1, p2, p3);
    }

    public void listSegments(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listSegments", p0, p1, p2);
    }

    public void listRoutes(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listRoutes", p0, p1, p2);
    }

}
