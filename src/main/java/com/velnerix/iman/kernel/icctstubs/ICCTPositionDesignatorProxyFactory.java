package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPositionDesignatorProxyFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTPositionDesignatorProxyFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTPositionDesignatorProxyHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTPositionDesignatorProxySeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
