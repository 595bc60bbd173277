package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPartProxyFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTPartProxyFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTPartProxyHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTPartProxySeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
