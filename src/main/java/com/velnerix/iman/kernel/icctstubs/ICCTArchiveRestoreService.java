/*
 * Passes each archive and restore request operation to the inherited _invoke under its own name,
 * forwarding every parameter unchanged and in declared order. Sets of objects travel as byte[][]
 * arrays of uids. Every result returns through holders placed after the inputs. The class extends
 * ObjectReference directly and declares no fields.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTArchiveRestoreService: each operation travels through ObjectReference._invoke.
 */
public class ICCTArchiveRestoreService extends ObjectReference
{
    /**
     * requestType is sent as a raw int. Both result sequences, allUids and objectUids, come back
     * in uidSeqValue_u holders.
     */
    public void getPendingRequests(int requestType, uidSeqValue_uHolder allUids, uidSeqValue_uHolder objectUids) throws ICCTException
    {
        _invoke("getPendingRequests", requestType, allUids, objectUids);
    }

    /**
     * Archive requests carry an activityDescription that modifyPendingRestoreRequest does not
     * take. Neither operation returns a result.
     */
    public void modifyPendingArchiveRequest(byte[] archiveRequestUid, byte[][] objectUids, byte[] activityDescription) throws ICCTException
    {
        _invoke("modifyPendingArchiveRequest", archiveRequestUid, objectUids, activityDescription);
    }

    public void modifyPendingRestoreRequest(byte[] restoreRequestUid, byte[][] objectUids) throws ICCTException
    {
        _invoke("modifyPendingRestoreRequest", restoreRequestUid, objectUids);
    }

    public void deletePendingRequest(byte[] requestComponentUid) throws ICCTException
    {
        _invoke("deletePendingRequest", requestComponentUid);
    }

    /**
     * All five inputs go out as byte arrays. With no holder, nothing comes back to the caller
     * besides a thrown exception.
     */
    public void archive(byte[] fileWrapperName, byte[] archiveComment, byte[] volume, byte[] poolname, byte[][] objectUids) throws ICCTException
    {
        _invoke("archive", fileWrapperName, archiveComment, volume, poolname, objectUids);
    }

    public void restore(byte[] fileWrapperName, byte[][] objectUids) throws ICCTException
    {
        _invoke("restore", fileWrapperName, objectUids);
    }

    /**
     * Takes the object uids and returns a uid sequence in uidseqHolder. rulesBasedMarkForRestore
     * has the same shape.
     */
    public void markForRestore(byte[][] objectUids, uidSeqValue_uHolder uidseqHolder) throws ICCTException
    {
        _invoke("markForRestore", objectUids, uidseqHolder);
    }

    public void getRestoreRequestDetails(byte[][] objectUids, stringValueSeq_tHolder detailsHolder) throws ICCTException
    {
        _invoke("getRestoreRequestDetails", objectUids, detailsHolder);
    }

    public void askFileNames(byte[] requestComponentUid, stringValueSeq_tHolder fileNamesSeqHolder) throws ICCTException
    {
        _invoke("askFileNames", requestComponentUid, fileNamesSeqHolder);
    }

    /**
     * Takes no input at all: statusHolder receives an int and messageHolder a string value.
     */
    public void getRemoteTcfsMessage(IntHolder statusHolder, stringValue_uHolder messageHolder) throws ICCTException
    {
        _invoke("getRemoteTcfsMessage", statusHolder, messageHolder);
    }

    public void recover(byte[] objectUids) throws ICCTException
    {
        _invoke("recover", objectUids);
    }

    /**
     * attributeNames, attributeType and attributeValueseq are sent as three separate arrays, and
     * nothing here checks that their lengths agree. rulesBasedArchiveQry has the identical
     * signature, so the operation name string is the only difference.
     */
    public void rulesBasedRestoreQry(byte[] criteriaObjectUid, byte[][] attributeNames, stringValue_u[] attributeType, longValue_u[] attributeValueseq, uidSeqValue_uHolder resultComponents) throws ICCTException
    {
        _invoke("rulesBasedRestoreQry", criteriaObjectUid, attributeNames, attributeType, attributeValueseq, resultComponents);
    }

    public void rulesBasedArchiveQry(byte[] criteriaObjectUid, byte[][] attributeNames, stringValue_u[] attributeType, longValue_u[] attributeValueseq, uidSeqValue_uHolder resultComponents) throws ICCTException
    {
        _invoke("rulesBasedArchiveQry", criteriaObjectUid, attributeNames, attributeType, attributeValueseq, resultComponents);
    }

    public void rulesBasedMarkForRestore(byte[][] uids, uidSeqValue_uHolder uidseqHolder) throws ICCTException
    {
        _invoke("rulesBasedMarkForRestore", uids, uidseqHolder);
    }

    /**
     * Same as rulesBasedMarkForRestore, except for the extra activityDescription between the uids
     * and the holder.
     */
    public void rulesBasedMarkForArchive(byte[][] uids, byte[] activityDescription, uidSeqValue_uHolder uidseqHolder) throws ICCTException
    {
        _invoke("rulesBasedMarkForArchive", uids, activityDescription, uidseqHolder);
    }

    /**
     * The single input, fileName, is followed by eight holders: six string-value holders and two
     * uidSeq_t holders.
     */
    public void getArchiveFileInfo(byte[] fileName, stringValue_uHolder fileNameHolder, stringValue_uHolder stringValue, stringValue_uHolder secondStringValue, stringValue_uHolder thirdStringValue, stringValue_uHolder volNameHolder, stringValue_uHolder accessiblePathHolder, uidSeq_tHolder uidSeq, uidSeq_tHolder othersuidSeq) throws ICCTException
    {
        _invoke("getArchiveFileInfo", fileName, fileNameHolder, stringValue, secondStringValue, thirdStringValue, volNameHolder, accessiblePathHolder, uidSeq, othersuidSeq);
    }

}
