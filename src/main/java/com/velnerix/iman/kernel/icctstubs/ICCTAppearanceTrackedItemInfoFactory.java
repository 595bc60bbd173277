package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceTrackedItemInfoFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceTrackedItemInfoFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAppearanceTrackedItemInfoHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAppearanceTrackedItemInfoSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
