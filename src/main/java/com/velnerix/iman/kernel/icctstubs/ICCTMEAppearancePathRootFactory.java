package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAppearancePathRootFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAppearancePathRootFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMEAppearancePathRootHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMEAppearancePathRootSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
