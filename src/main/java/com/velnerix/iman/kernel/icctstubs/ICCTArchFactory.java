package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTArchFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTArchFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTArchHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTArchSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
