package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTCMPlmXmlFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTTCMPlmXmlFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTTCMPlmXmlHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTTCMPlmXmlSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
