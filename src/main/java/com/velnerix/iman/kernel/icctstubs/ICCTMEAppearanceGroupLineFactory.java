package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAppearanceGroupLineFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAppearanceGroupLineFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMEAppearanceGroupLineHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMEAppearanceGroupLineSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
