/*
 * Every method wraps one route-path operation as a remote call. It passes its own name as a
 * string, followed by its arguments in declared order, to the inherited _invoke. Inputs are
 * byte-array uids and plain numbers. Nothing is returned directly: results come back only through
 * the holder arguments, which the caller creates, passes in and reads once the call returns. Every
 * method declares ICCTException, so a failed call reaches the caller as that checked exception.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRoutePath: each operation travels through ObjectReference._invoke.
 */
public class ICCTRoutePath extends ICCT
{
    /**
     * The new path's type and id arrive in the two byteSeq_tHolder arguments rather than as a
     * return value.
     */
    public void createRoutePath(byte[] name, byte[] typeName, byte[] bvrUid, byteSeq_tHolder type, byteSeq_tHolder id) throws ICCTException
    {
        _invoke("createRoutePath", name, typeName, bvrUid, type, id);
    }

    public void setRealLength(byte[] routePathUid, double realLength) throws ICCTException
    {
        _invoke("setRealLength", routePathUid, realLength);
    }

    public void setRepresentedLength(byte[] routePathUid, double repLength) throws ICCTException
    {
        _invoke("setRepresentedLength", routePathUid, repLength);
    }

    /**
     * One call fills both lengths through separate DoubleHolder arguments. It is the read side of
     * setRealLength and setRepresentedLength.
     */
    public void askLength(byte[] routePathUid, DoubleHolder realLength, DoubleHolder repLength) throws ICCTException
    {
        _invoke("askLength", routePathUid, realLength, repLength);
    }

    /**
     * Two uidSeq_tHolder arguments, uids and orgTypes, are filled in one call. listNodes below has
     * the same shape.
     */
    public void listSegments(byte[] routePathUid, uidSeq_tHolder uids, uidSeq_tHolder orgTypes) throws ICCTException
    {
        _invoke("listSegments", routePathUid, uids, orgTypes);
    }

    public void listNodes(byte[] routePathUid, uidSeq_tHolder uids, uidSeq_tHolder orgTypes) throws ICCTException
    {
        _invoke("listNodes", routePathUid, uids, orgTypes);
    }

    public void askCurve(byte[] routePathUid, byteSeq_tHolder compType, byteSeq_tHolder compID) throws ICCTException
    {
        _invoke("askCurve", routePathUid, compType, compID);
    }

    /**
     * insertAt goes out as given, with no range check on the client side. addNode below handles
     * its index the same way.
     */
    public void addSegment(byte[] routePathUid, byte[] nextSegUid, int insertAt) throws ICCTException
    {
        _invoke("addSegment", routePathUid, nextSegUid, insertAt);
    }

    public void removeSegment(byte[] routePathUid, byte[] currentSegUid) throws ICCTException
    {
        _invoke("removeSegment", routePathUid, currentSegUid);
    }

    public void addNode(byte[] routePathUid, byte[] nextNodeUid, int insertAt) throws ICCTException
    {
        _invoke("addNode", routePathUid, nextNodeUid, insertAt);
    }

    public void removeNode(byte[] routePathUid, byte[] currentNodeUid) throws ICCTException
    {
        _invoke("removeNode", routePathUid, currentNodeUid);
    }

    public void setCurve(byte[] routePathUid, byte[] curveUid) throws ICCTException
    {
        _invoke("setCurve", routePathUid, curveUid);
    }

    /**
     * The font int, the width double and the doubleValue_u array are sent unchanged.
     * askDisplayProps returns font and width through IntHolder and DoubleHolder, and its third
     * value through a doubleSeqValue_uHolder.
     */
    public void setDisplayProps(byte[] routePathUid, int font, double width, doubleValue_u[] dUnions) throws ICCTException
    {
        _invoke("setDisplayProps", routePathUid, font, width, dUnions);
    }

    public void askDisplayProps(byte[] routePathUid, IntHolder font, DoubleHolder width, doubleSeqValue_uHolder rgb) throws ICCTException
    {
        _invoke("askDisplayProps", routePathUid, font, width, rgb);
    }

    /**
     * This method takes the bom line uid first and the route path uid second. Most methods here
     * lead with the route path uid, so mixing up the two byte arrays fails no compile check.
     */
    public void associateRoute(byte[] bomlineUid, byte[] routePathUid) throws ICCTException
    {
        _invoke("associateRoute", bomlineUid, routePathUid);
    }

    public void unassociateRoute(byte[] bomlineUid, byte[] routePathUid) throws ICCTException
    {
        _invoke("unassociateRoute", bomlineUid, routePathUid);
    }

    public void askAssociatedRoute(byte[] bomlineUid, byteSeq_tHolder compType, byteSeq_tHolder compID) throws ICCTException
    {
        _invoke("askAssociatedRoute", bomlineUid, compType, compID);
    }

    /**
     * windowUid is an extra input sent after the route path uid. The results come back as two uid
     * sequences, as with listSegments.
     */
    public void askAssociatedBomLines(byte[] routePathUid, byte[] windowUid, uidSeq_tHolder uids, uidSeq_tHolder orgTypes) throws ICCTException
    {
        _invoke("askAssociatedBomLines", routePathUid, windowUid, uids, orgTypes);
    }

}
