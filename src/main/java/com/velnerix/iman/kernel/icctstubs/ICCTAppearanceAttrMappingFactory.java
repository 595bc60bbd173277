package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceAttrMappingFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceAttrMappingFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAppearanceAttrMappingHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAppearanceAttrMappingSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
