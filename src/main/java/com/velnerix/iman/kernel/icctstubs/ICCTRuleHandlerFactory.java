package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRuleHandlerFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRuleHandlerFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTRuleHandlerHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTRuleHandlerSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
