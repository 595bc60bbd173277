/*
 * Forwards signoff operations to a remote server object, one Java method per operation, by handing
 * the operation name and the arguments in their declared order to the inherited _invoke. Byte
 * arrays carry identifiers and text to the server, and the holder arguments carry results back
 * once the call returns. The class keeps no state of its own, and a failed call surfaces as
 * ICCTException.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSignoff: each operation travels through ObjectReference._invoke.
 */
public class ICCTSignoff extends ICCT
{
    /**
     * Two results come back through holders, uidArray and classnameArray, so callers should read
     * them only after the call returns without throwing.
     */
    public void createSignoff(byte[] membersUid, int intValue, uidValue_u profileUid, byteSeq_tHolder uidArray, byteSeq_tHolder classnameArray) throws ICCTException
    {
        _invoke("createSignoff", membersUid, intValue, profileUid, uidArray, classnameArray);
    }

    public void createAdhocSignoffs(byte[] taskUid, byte[] membersUid, uidSeq_tHolder uids, uidSeq_tHolder classnames) throws ICCTException
    {
        _invoke("createAdhocSignoffs", taskUid, membersUid, uids, classnames);
    }

    public void initialize(byte[] signoffUid, byte[] rootUid) throws ICCTException
    {
        _invoke("initialize", signoffUid, rootUid);
    }

    public void delegate(byte[] signoffUid, byte[] userUid) throws ICCTException
    {
        _invoke("delegate", signoffUid, userUid);
    }

    public void setDecision(byte[] signoffUid, int intValue, byte[] comments, byte[] signOffNotes) throws ICCTException
    {
        _invoke("setDecision", signoffUid, intValue, comments, signOffNotes);
    }

    /**
     * The boolean is sent exactly as given, and the target and source identifier sequences both
     * come back through holders filled by the same call.
     */
    public void setStandIn(byte[] signoffUid, byte[] alternateSignoffUid, boolean delegateOnSetAsStandIn, uidSeqValue_uHolder targetUidsUHolder, uidSeqValue_uHolder sourceUidsUHolder) throws ICCTException
    {
        _invoke("setStandIn", signoffUid, alternateSignoffUid, delegateOnSetAsStandIn, targetUidsUHolder, sourceUidsUHolder);
    }

    /**
     * Mirrors setStandIn without an alternate signoff, reporting target and source sequences
     * through the two holders.
     */
    public void releaseStandIn(byte[] signoffUid, boolean delegateToOnRelease, uidSeqValue_uHolder targetUidsUHolder, uidSeqValue_uHolder sourceUidsUHolder) throws ICCTException
    {
        _invoke("releaseStandIn", signoffUid, delegateToOnRelease, targetUidsUHolder, sourceUidsUHolder);
    }

}
