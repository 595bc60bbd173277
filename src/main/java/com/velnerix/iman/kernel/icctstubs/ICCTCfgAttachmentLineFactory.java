package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCfgAttachmentLineFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCfgAttachmentLineFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCfgAttachmentLineHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCfgAttachmentLineSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
