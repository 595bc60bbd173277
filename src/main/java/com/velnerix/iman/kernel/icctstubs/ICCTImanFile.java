/*
 * Forwards file operations to the server: each method passes its operation name and its arguments,
 * in declared order, to the inherited _invoke. Nothing is returned, so outputs land in holders the
 * caller supplies. The batch ticket and commit methods share a layout of parallel holders for
 * sizes and errors, plus a tickets holder where tickets are issued.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImanFile: each operation travels through ObjectReference._invoke.
 */
public class ICCTImanFile extends ICCT
{
    /**
     * The error output comes back in a byte holder next to the name and path, separate from the
     * declared ICCTException.
     */
    public void getSecuredFile(byte[] fileUid, byteSeq_tHolder fileName, byteSeq_tHolder path, byteSeq_tHolder error) throws ICCTException
    {
        _invoke("getSecuredFile", fileUid, fileName, path, error);
    }

    public void setOriginalFileName(byte[] fileUid, byte[] datasetUid, stringValue_u fileName) throws ICCTException
    {
        _invoke("setOriginalFileName", fileUid, datasetUid, fileName);
    }

    public void getPath(byte[] fileUid, byteSeq_tHolder path) throws ICCTException
    {
        _invoke("getPath", fileUid, path);
    }

    public void getOSLastModifiedDate(byte[] fileUid, byteSeq_tHolder oSLastModifiedDate) throws ICCTException
    {
        _invoke("getOSLastModifiedDate", fileUid, oSLastModifiedDate);
    }

    public void getFileUidFromWriteTicket(byte[] ticket, byteSeq_tHolder fileUid) throws ICCTException
    {
        _invoke("getFileUidFromWriteTicket", ticket, fileUid);
    }

    public void getVolumeTagAsString(byte[] volumeUid, byteSeq_tHolder tag) throws ICCTException
    {
        _invoke("getVolumeTagAsString", volumeUid, tag);
    }

    /**
     * Batch call that takes one uid and an array of file uids, with sizes, errors and tickets
     * returned in three separate holders.
     */
    public void getReadFileTickets(byte[] uid, byte[][] fileUids, longSeq_tHolder sizesHolder, stringSeqValue_uHolder errorsHolder, stringSeqValue_uHolder ticketsHolder) throws ICCTException
    {
        _invoke("getReadFileTickets", uid, fileUids, sizesHolder, errorsHolder, ticketsHolder);
    }

    /**
     * percentDone travels as a byte array and cacheOption as a plain int, and both are forwarded
     * unchanged with the writeTicketInfo_s array.
     */
    public void getWriteFileTickets(byte[] percentDone, int cacheOption, writeTicketInfo_s[] coolSeq, longSeq_tHolder sizesHolder, stringSeqValue_uHolder errorsHolder, stringSeqValue_uHolder ticketsHolder) throws ICCTException
    {
        _invoke("getWriteFileTickets", percentDone, cacheOption, coolSeq, sizesHolder, errorsHolder, ticketsHolder);
    }

    /**
     * isDatasetUpdate is sent as a boolean, and unlike commitFiles this call also carries a
     * component uid.
     */
    public void commitDatasetFiles(byte[] componentUid, boolean isDatasetUpdate, commitDatasetFileInfo_s[] coolSeq, longSeq_tHolder sizesHolder, stringSeqValue_uHolder errorsHolder) throws ICCTException
    {
        _invoke("commitDatasetFiles", componentUid, isDatasetUpdate, coolSeq, sizesHolder, errorsHolder);
    }

    public void commitFiles(commitFileInfo_s[] coolSeq, longSeq_tHolder sizesHolder, stringSeqValue_uHolder errorsHolder) throws ICCTException
    {
        _invoke("commitFiles", coolSeq, sizesHolder, errorsHolder);
    }

    /**
     * Uses the same holder layout as getReadFileTickets but takes transientTicketInfo_s records in
     * place of file uids.
     */
    public void getTransientFileTickets(byte[] uid, transientTicketInfo_s[] coolSeq, longSeq_tHolder sizesHolder, stringSeqValue_uHolder errorsHolder, stringSeqValue_uHolder ticketsHolder) throws ICCTException
    {
        _invoke("getTransientFileTickets", uid, coolSeq, sizesHolder, errorsHolder, ticketsHolder);
    }

}
