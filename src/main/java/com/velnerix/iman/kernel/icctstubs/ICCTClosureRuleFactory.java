package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTClosureRuleFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTClosureRuleFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTClosureRuleHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTClosureRuleSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
