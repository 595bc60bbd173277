package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCfgAttachmentWindow: each operation travels through ObjectReference._invoke.
 */
public class ICCTCfgAttachmentWindow extends ICCTMECfgWindow
{
    public void createAttachmentWindow(uidValue_u revRuleUid, uidValue_u parentWindowUid, byteSeq_tHolder compHolder, byteSeq_tHolder compClassHolder) throws ICCTException
    {
        _invoke("createAttachmentWindow", revRuleUid, parentWindowUid, compHolder, compClassHolder);
    }

}
