package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNameFieldFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTNameFieldFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTNameFieldHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTNameFieldSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
