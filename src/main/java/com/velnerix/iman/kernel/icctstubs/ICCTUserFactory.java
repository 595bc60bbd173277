package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTUserFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTUserFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTUserHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTUserSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
