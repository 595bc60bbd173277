package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEWorkareaFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEWorkareaFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMEWorkareaHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMEWorkareaSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
