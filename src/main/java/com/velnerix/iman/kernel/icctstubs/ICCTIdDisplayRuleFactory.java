package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIdDisplayRuleFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTIdDisplayRuleFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTIdDisplayRuleHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTIdDisplayRuleSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
