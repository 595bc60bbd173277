package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTLOAProxyFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTLOAProxyFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTLOAProxyHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTLOAProxySeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
