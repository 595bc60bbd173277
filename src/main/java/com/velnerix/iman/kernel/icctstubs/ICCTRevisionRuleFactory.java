package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRevisionRuleFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRevisionRuleFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTRevisionRuleHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTRevisionRuleSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
