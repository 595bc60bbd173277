package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRuleFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRuleFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTRuleHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTRuleSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
