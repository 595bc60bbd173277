package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteCurve: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteCurve extends ICCT
{
    public void createRouteCurve(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createRouteCurve", p0, p1, p2, p3);
    }

    public void askCurveName(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askCurveName", p0, p1);
    }

    public void listRoutes(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listRoutes", p0, p1, p2);
    }

    public void listSegments(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("listSegments", p0, p1, p2);
    }

}
