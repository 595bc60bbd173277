package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteLocationFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteLocationFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTRouteLocationHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTRouteLocationSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
