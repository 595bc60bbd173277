package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTResourcePoolFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTResourcePoolFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTResourcePoolHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTResourcePoolSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
