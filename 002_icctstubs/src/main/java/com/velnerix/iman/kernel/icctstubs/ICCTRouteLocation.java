package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteLocation: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteLocation extends ICCT
{
    public void createRouteLocation(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("createRouteLocation", p0, p1, p2, p3, p4, p5);
    }

    public void askDefiningItem(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("askDefiningItem", p0, p1, p2);
    }

    public void setAssignedLocation(byte[] p0, byte[] p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("setAssignedLocation", p0, p1, p2);
    }

    public void setDefiningItem(byte[] p0, byte[] p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("setDefiningItem", p0, p1, p2);
    }

    public void unsetAssignedLocation(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("unsetAssignedLocation", p0, p1);
    }

    public void unsetDefiningItem(byte[] p0) throws ICCTException
    {
        _invoke("unsetDefiningItem", p0);
    }

    public void askAssignedLocations(byte[] p0, byte[] p1, uidSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("askAssignedLocations", p0, p1, p2, p3);
    }

    public void findAssignedObjects(byte[] p0, uidSeq_tHolder p1, uidSeq_tHolder p2) throws ICCTException
    {
        _invoke("findAssignedObjects", p0, p1, p2);
    }

}
