package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTActionHandlerFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTActionHandlerFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTActionHandlerHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTActionHandlerSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
