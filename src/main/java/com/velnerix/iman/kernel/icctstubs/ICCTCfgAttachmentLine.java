/*
 * Forwards four line-editing operations to the remote ICCTCfgAttachmentLine interface by passing
 * each operation name and its arguments, in order, to _invoke. Results come back only through
 * byteSeq_tHolder arguments.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCfgAttachmentLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTCfgAttachmentLine extends ICCTMECfgLine
{
    public void deleteChild(byte[] parentUid, byte[] childLineUid) throws ICCTException
    {
        _invoke("deleteChild", parentUid, childLineUid);
    }

    /**
     * lineUid is the input; the two holders receive a uid and a type from the call.
     */
    public void change(byte[] lineUid, byteSeq_tHolder hCreatedUid, byteSeq_tHolder hCreatedType) throws ICCTException
    {
        _invoke("change", lineUid, hCreatedUid, hCreatedType);
    }

    public void recordChange(byte[] lineUid, byte[] newBehaviorUid) throws ICCTException
    {
        _invoke("recordChange", lineUid, newBehaviorUid);
    }

    /**
     * Has the same shape as change: one input uid and two output holders.
     */
    public void previousEditByCurrentIc(byte[] lineUid, byteSeq_tHolder hChangedLineUid, byteSeq_tHolder hCreatedType) throws ICCTException
    {
        _invoke("previousEditByCurrentIc", lineUid, hChangedLineUid, hCreatedType);
    }

}
