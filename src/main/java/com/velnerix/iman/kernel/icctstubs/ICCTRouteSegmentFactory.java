package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteSegmentFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteSegmentFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTRouteSegmentHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTRouteSegmentSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
