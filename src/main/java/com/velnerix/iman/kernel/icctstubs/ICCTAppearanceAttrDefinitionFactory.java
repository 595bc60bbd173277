package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceAttrDefinitionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceAttrDefinitionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAppearanceAttrDefinitionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAppearanceAttrDefinitionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
