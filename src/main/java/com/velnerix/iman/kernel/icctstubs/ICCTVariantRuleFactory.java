package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVariantRuleFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTVariantRuleFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTVariantRuleHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTVariantRuleSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
