package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDesignProxyFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTDesignProxyFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTDesignProxyHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTDesignProxySeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
