package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAppearancePathNodeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAppearancePathNodeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMEAppearancePathNodeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMEAppearancePathNodeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
