package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCfgAttachmentWindow: each operation travels through ObjectReference._invoke.
 */
public class ICCTCfgAttachmentWindow extends ICCTMECfgWindow
{
    public void createAttachmentWindow(uidValue_u p0, uidValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createAttachmentWindow", p0, p1, p2, p3);
    }

}
