package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAppearanceHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAppearanceSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
