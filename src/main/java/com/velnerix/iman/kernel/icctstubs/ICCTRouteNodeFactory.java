package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteNodeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteNodeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTRouteNodeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTRouteNodeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
