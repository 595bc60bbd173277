package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNameRuleFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTNameRuleFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTNameRuleHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTNameRuleSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
