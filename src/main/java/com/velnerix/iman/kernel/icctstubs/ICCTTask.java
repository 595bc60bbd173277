package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTask: each operation travels through ObjectReference._invoke.
 */
public class ICCTTask extends ICCT
{
    /**
     * Filters by one int attType, while getAllAttachments instead returns types in a
     * longSeq_tHolder.
     */
    public void getAttachments(byte[] taskUid, int scopeVal, int attType, uidSeq_tHolder children, uidSeq_tHolder attachmentUids) throws ICCTException
    {
        _invoke("getAttachments", taskUid, scopeVal, attType, children, attachmentUids);
    }

    public void getAllAttachments(byte[] taskUid, int scopeVal, longSeq_tHolder attachmentType, uidSeq_tHolder children, uidSeq_tHolder attachedUids) throws ICCTException
    {
        _invoke("getAllAttachments", taskUid, scopeVal, attachmentType, children, attachedUids);
    }

    /**
     * attType is an int array sent beside uids; the stub does not compare their lengths, so
     * keeping them aligned is left to the caller.
     */
    public void addAttachments(byte[] taskUid, int scopeVal, int[] attType, byte[][] uids) throws ICCTException
    {
        _invoke("addAttachments", taskUid, scopeVal, attType, uids);
    }

    public void removeAttachments(byte[] taskUid, byte[][] uids) throws ICCTException
    {
        _invoke("removeAttachments", taskUid, uids);
    }

    /**
     * Login and password go to _invoke as byte arrays next to the int action code.
     */
    public void performSecureAction(byte[] taskUid, int action, byte[] login, byte[] password) throws ICCTException
    {
        _invoke("performSecureAction", taskUid, action, login, password);
    }

    public void performAction(byte[] taskUid, int action, byte[] comments) throws ICCTException
    {
        _invoke("performAction", taskUid, action, comments);
    }

    public void performOnSubTasks(byte[] taskUid, int action, byte[] uid) throws ICCTException
    {
        _invoke("performOnSubTasks", taskUid, action, uid);
    }

    public void findSubtask(byte[] taskUid, byte[] taskOrSigoff, byteSeq_tHolder attributes, byteSeq_tHolder values) throws ICCTException
    {
        _invoke("findSubtask", taskUid, taskOrSigoff, attributes, values);
    }

    /**
     * Takes uidValue_u wrappers rather than byte[] and answers in isAllowed.
     */
    public void isPrivilegedUser(uidValue_u taskUid, uidValue_u userUid, BooleanHolder isAllowed) throws ICCTException
    {
        _invoke("isPrivilegedUser", taskUid, userUid, isAllowed);
    }

    public void transferCheckoutsOfTargets(byte[] taskUid, byte[] userOriginUid, uidValue_u userDestinationUid, uidSeqValue_uHolder modifiedUids, uidSeqValue_uHolder deletedUids) throws ICCTException
    {
        _invoke("transferCheckoutsOfTargets", taskUid, userOriginUid, userDestinationUid, modifiedUids, deletedUids);
    }

    public void setStandIn(byte[] taskUid, byte[] childUid, boolean recursive, uidSeqValue_uHolder modifiedUids, uidSeqValue_uHolder deletedUids) throws ICCTException
    {
        _invoke("setStandIn", taskUid, childUid, recursive, modifiedUids, deletedUids);
    }

    public void releaseStandIn(byte[] taskUid, boolean recursive, uidSeqValue_uHolder modifiedUids, uidSeqValue_uHolder deletedUids) throws ICCTException
    {
        _invoke("releaseStandIn", taskUid, recursive, modifiedUids, deletedUids);
    }

}
