package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTLOUProxyFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTLOUProxyFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTLOUProxyHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTLOUProxySeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
