package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCfgAttachmentLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTCfgAttachmentLine extends ICCTMECfgLine
{
    public void deleteChild(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("deleteChild", p0, p1);
    }

    public void change(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("change", p0, p1, p2);
    }

    public void recordChange(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("recordChange", p0, p1);
    }

    public void previousEditByCurrentIc(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("previousEditByCurrentIc", p0, p1, p2);
    }

}
