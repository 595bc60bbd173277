package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCfgBlAttachmentLineFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCfgBlAttachmentLineFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCfgBlAttachmentLineHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCfgBlAttachmentLineSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
