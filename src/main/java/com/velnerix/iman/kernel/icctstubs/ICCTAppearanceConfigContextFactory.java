package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceConfigContextFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceConfigContextFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAppearanceConfigContextHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAppearanceConfigContextSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
