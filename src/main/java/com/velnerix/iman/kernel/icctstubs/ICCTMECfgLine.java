/*
 * Offers client calls that change configured lines and their children. Each method forwards a
 * literal operation name and its arguments to _invoke and returns nothing. Only add returns data,
 * and it does so through holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMECfgLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTMECfgLine extends ICCT
{
    /**
     * This is the only method here with holder parameters, so it is the only one that can hand
     * data back.
     */
    public void add(uidValue_u isource, uidValue_u childValue, stringValue_u itypeName, byteSeq_tHolder classAttTypeName, byteSeq_tHolder classAttTypeUid) throws ICCTException
    {
        _invoke("add", isource, childValue, itypeName, classAttTypeName, classAttTypeUid);
    }

    public void remove(byte[] parentUid, byte[] childUid) throws ICCTException
    {
        _invoke("remove", parentUid, childUid);
    }

    public void reparent(byte[] entryUid, byte[] newParentUid) throws ICCTException
    {
        _invoke("reparent", entryUid, newParentUid);
    }

    public void refreshChildren(byte[] parentUid) throws ICCTException
    {
        _invoke("refreshChildren", parentUid);
    }

    /**
     * stoppingPointUids is the second argument, so it needs no cast to stay whole, unlike a lone
     * byte[][].
     */
    public void bomCompareSetStopLines(byte[] parentUid, byte[][] stoppingPointUids) throws ICCTException
    {
        _invoke("bomCompareSetStopLines", parentUid, stoppingPointUids);
    }

    public void removeMECfgLineIncrementalChanges(byte[] clLineUid, byte[][] removeUid) throws ICCTException
    {
        _invoke("removeMECfgLineIncrementalChanges", clLineUid, removeUid);
    }

}
