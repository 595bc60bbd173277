package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSubUsageProxyFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSubUsageProxyFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSubUsageProxyHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSubUsageProxySeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
