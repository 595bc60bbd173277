package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSubscriptionActionHandlerFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSubscriptionActionHandlerFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSubscriptionActionHandlerHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSubscriptionActionHandlerSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
