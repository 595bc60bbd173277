package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEXPRService: each operation travels through ObjectReference._invoke.
 */
public class ICCTEXPRService extends ObjectReference
{
    public void setStatus(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setStatus", p0, p1);
    }

    public void itemRename(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("itemRename", p0, p1);
    }

    public void exportDatasets(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4) throws ICCTException
    {
        _invoke("exportDatasets", p0, p1, p2, p3, p4);
    }

    public void bomPackAndResequence(byte[] p0, int p1, uidValue_u[] p2, int p3, int p4, uidValue_uHolder p5, uidValue_uHolder p6) throws ICCTException
    {
        _invoke("bomPackAndResequence", p0, p1, p2, p3, p4, p5, p6);
    }

}
