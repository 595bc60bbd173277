package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAppearanceLineFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAppearanceLineFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMEAppearanceLineHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMEAppearanceLineSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
