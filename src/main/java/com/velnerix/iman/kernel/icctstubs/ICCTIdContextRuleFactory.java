package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIdContextRuleFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTIdContextRuleFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTIdContextRuleHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTIdContextRuleSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
