/*
 * Remote route-curve operations: creating a curve in a view, reading its name, and listing related
 * routes and segments, each passed by name to the inherited _invoke.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteCurve: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteCurve extends ICCT
{
    public void createRouteCurve(byte[] name, byte[] viewUid, byteSeq_tHolder primaryUid, byteSeq_tHolder secondaryUid) throws ICCTException
    {
        _invoke("createRouteCurve", name, viewUid, primaryUid, secondaryUid);
    }

    /**
     * Despite its name, primaryUid is a string holder and receives the curve name.
     */
    public void askCurveName(byte[] compObjUid, stringValue_uHolder primaryUid) throws ICCTException
    {
        _invoke("askCurveName", compObjUid, primaryUid);
    }

    public void listRoutes(byte[] compObjUid, uidSeq_tHolder primary, uidSeq_tHolder secondary) throws ICCTException
    {
        _invoke("listRoutes", compObjUid, primary, secondary);
    }

    /**
     * Has the same argument shape as listRoutes; only the operation name differs.
     */
    public void listSegments(byte[] compObjUid, uidSeq_tHolder primary, uidSeq_tHolder secondary) throws ICCTException
    {
        _invoke("listSegments", compObjUid, primary, secondary);
    }

}
