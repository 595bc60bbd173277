/*
 * Proximity criteria operations are forwarded by fixed names to the inherited _invoke, with inputs
 * first and then the holders that return values. ICCTException is declared and never caught.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaProximity: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaProximity extends ICCT
{
    /**
     * The distance goes out as a plain double and both appearance sequences as uidValue_u, and the
     * new uid and class name come back in the two holders.
     */
    public void create(byte[] compUid, double distance, uidValue_u targetAppearanceSeqUid, uidValue_u filterSeqUid, byteSeq_tHolder uidHolder, byteSeq_tHolder classNameHolder) throws ICCTException
    {
        _invoke("create", compUid, distance, targetAppearanceSeqUid, filterSeqUid, uidHolder, classNameHolder);
    }

    /**
     * The distance returns through a DoubleHolder rather than as a return value, like every other
     * proxy method in this class.
     */
    public void getDistance(byte[] uid, DoubleHolder distanceHolder) throws ICCTException
    {
        _invoke("getDistance", uid, distanceHolder);
    }

    /**
     * The target and background getters share one signature, each filling a uid holder and a
     * class-name holder for the criteria uid given.
     */
    public void getTargetAppearance(byte[] secondUid, uidValue_uHolder uid, uidValue_uHolder cname) throws ICCTException
    {
        _invoke("getTargetAppearance", secondUid, uid, cname);
    }

    public void getBackgroundAppearance(byte[] secondUid, uidValue_uHolder uid, uidValue_uHolder cname) throws ICCTException
    {
        _invoke("getBackgroundAppearance", secondUid, uid, cname);
    }

}
