package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaPlaneZoneFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaPlaneZoneFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSearchCriteriaPlaneZoneHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSearchCriteriaPlaneZoneSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
