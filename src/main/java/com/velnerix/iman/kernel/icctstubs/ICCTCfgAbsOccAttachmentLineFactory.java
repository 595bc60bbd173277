package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCfgAbsOccAttachmentLineFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCfgAbsOccAttachmentLineFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCfgAbsOccAttachmentLineHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCfgAbsOccAttachmentLineSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
