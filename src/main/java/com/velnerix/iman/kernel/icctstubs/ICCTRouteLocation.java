/*
 * Remote route-location operations: creating a location, linking it to a defining item and to
 * assigned lines, undoing those links, and querying them. Each operation is passed by name to the
 * inherited _invoke.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteLocation: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteLocation extends ICCT
{
    /**
     * All four inputs are raw byte arrays, and the results come back in compUidHolder and
     * compClassHolder.
     */
    public void createRouteLocation(byte[] rlocationId, byte[] revId, byte[] name, byte[] descr, byteSeq_tHolder compUidHolder, byteSeq_tHolder compClassHolder) throws ICCTException
    {
        _invoke("createRouteLocation", rlocationId, revId, name, descr, compUidHolder, compClassHolder);
    }

    public void askDefiningItem(byte[] rlocationUid, byteSeq_tHolder compUidHolder, byteSeq_tHolder compClassHolder) throws ICCTException
    {
        _invoke("askDefiningItem", rlocationUid, compUidHolder, compClassHolder);
    }

    /**
     * Takes the line first and the location second, while setDefiningItem takes them the other way
     * round.
     */
    public void setAssignedLocation(byte[] lineUid, byte[] rlocationUid, byteSeq_tHolder userUidHolder) throws ICCTException
    {
        _invoke("setAssignedLocation", lineUid, rlocationUid, userUidHolder);
    }

    public void setDefiningItem(byte[] rlocationUid, byte[] lineUid, byteSeq_tHolder userUidHolder) throws ICCTException
    {
        _invoke("setDefiningItem", rlocationUid, lineUid, userUidHolder);
    }

    /**
     * Keeps the same line-then-location order as setAssignedLocation and returns nothing except a
     * possible ICCTException.
     */
    public void unsetAssignedLocation(byte[] lineUid, byte[] rlocationUid) throws ICCTException
    {
        _invoke("unsetAssignedLocation", lineUid, rlocationUid);
    }

    public void unsetDefiningItem(byte[] rlocationUid) throws ICCTException
    {
        _invoke("unsetDefiningItem", rlocationUid);
    }

    /**
     * windowUid is an extra input beyond the location, and the results arrive as two uid
     * sequences.
     */
    public void askAssignedLocations(byte[] rlocationUid, byte[] windowUid, uidSeq_tHolder compUidHolder, uidSeq_tHolder compClassHolder) throws ICCTException
    {
        _invoke("askAssignedLocations", rlocationUid, windowUid, compUidHolder, compClassHolder);
    }

    public void findAssignedObjects(byte[] locUid, uidSeq_tHolder compUidHolder, uidSeq_tHolder compClassHolder) throws ICCTException
    {
        _invoke("findAssignedObjects", locUid, compUidHolder, compClassHolder);
    }

}
