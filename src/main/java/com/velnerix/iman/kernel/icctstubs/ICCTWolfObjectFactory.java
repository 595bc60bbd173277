package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTWolfObjectFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTWolfObjectFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTWolfObjectHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTWolfObjectSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
