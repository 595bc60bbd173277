package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCfgBlAttachmentLineFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCfgBlAttachmentLineFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTCfgBlAttachmentLineHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTCfgBlAttachmentLineSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
