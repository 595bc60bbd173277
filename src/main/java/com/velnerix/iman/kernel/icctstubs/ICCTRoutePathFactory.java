package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRoutePathFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRoutePathFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTRoutePathHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTRoutePathSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
