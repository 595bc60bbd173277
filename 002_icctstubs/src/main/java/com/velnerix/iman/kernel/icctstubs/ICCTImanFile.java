package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImanFile: each operation travels through ObjectReference._invoke.
 */
public class ICCTImanFile extends ICCT
{
    public void getSecuredFile(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("getSecuredFile", p0, p1, p2, p3);
    }

    public void setOriginalFileName(byte[] p0, byte[] p1, stringValue_u p2) throws ICCTException
    {
        _invoke("setOriginalFileName", p0, p1, p2);
    }

    public void getPath(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getPath", p0, p1);
    }

    public void getOSLastModifiedDate(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getOSLastModifiedDate", p0, p1);
    }

    public void getFileUidFromWriteTicket(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getFileUidFromWriteTicket", p0, p1);
    }

    public void getVolumeTagAsString(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getVolumeTagAsString", p0, p1);
    }

    public void getReadFileTickets(byte[] p0, byte[][] p1, longSeq_tHolder p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getReadFileTickets", p0, p1, p2, p3, p4);
    }

    public void getWriteFileTickets(byte[] p0, int p1, writeTicketInfo_s[] p2, longSeq_tHolder p3, stringSeqValue_uHolder p4, stringSeqValue_uHolder p5) throws ICCTException
    {
        _invoke("getWriteFileTickets", p0, p1, p2, p3, p4, p5);
    }

    public void commitDatasetFiles(byte[] p0, boolean p1, commitDatasetFileInfo_s[] p2, longSeq_tHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("commitDatasetFiles", p0, p1, p2, p3, p4);
    }

    public void commitFiles(commitFileInfo_s[] p0, longSeq_tHolder p1, stringSeqValue_uHolder p2) throws ICCTException
    {
        _invoke("commitFiles", p0, p1, p2);
    }

    public void getTransientFileTickets(byte[] p0, transientTicketInfo_s[] p1, longSeq_tHolder p2, stringSeqValue_uHolder p3, stringSeqValue_uHolder p4) throws ICCTException
    {
        _invoke("getTransientFileTickets", p0, p1, p2, p3, p4);
    }

}
