package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceGroupFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceGroupFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAppearanceGroupHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAppearanceGroupSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
