/*
 * Client stub for three release-status operations. Each one forwards a fixed operation name and
 * its arguments, in order, to _invoke, and returns results only through holders.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTReleaseStatus: each operation travels through ObjectReference._invoke.
 */
public class ICCTReleaseStatus extends ICCT
{
    public void create(byte[] uidString, byteSeq_tHolder uids, byteSeq_tHolder cObjectString) throws ICCTException
    {
        _invoke("create", uidString, uids, cObjectString);
    }

    /**
     * initialize is the only one of the three with no holder.
     */
    public void initialize(uidValue_u uid, byte[] statusName) throws ICCTException
    {
        _invoke("initialize", uid, statusName);
    }

    public void getEffectivities(byte[] releaseStatusCompUid, uidSeq_tHolder uidListHolder, uidSeq_tHolder compStringListHolder) throws ICCTException
    {
        _invoke("getEffectivities", releaseStatusCompUid, uidListHolder, compStringListHolder);
    }

}
