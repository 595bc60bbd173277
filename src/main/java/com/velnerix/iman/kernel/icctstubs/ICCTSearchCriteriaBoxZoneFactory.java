package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaBoxZoneFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaBoxZoneFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSearchCriteriaBoxZoneHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSearchCriteriaBoxZoneSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
