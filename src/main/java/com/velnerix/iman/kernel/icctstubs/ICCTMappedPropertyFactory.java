package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMappedPropertyFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMappedPropertyFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMappedPropertyHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMappedPropertySeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
