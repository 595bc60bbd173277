package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceRootFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceRootFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAppearanceRootHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAppearanceRootSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
