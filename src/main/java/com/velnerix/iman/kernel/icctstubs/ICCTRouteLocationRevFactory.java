package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteLocationRevFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteLocationRevFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTRouteLocationRevHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTRouteLocationRevSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
