package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCfgAttachmentWindowFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCfgAttachmentWindowFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCfgAttachmentWindowHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCfgAttachmentWindowSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
