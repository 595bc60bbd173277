package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaNamedZoneFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaNamedZoneFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSearchCriteriaNamedZoneHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSearchCriteriaNamedZoneSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
