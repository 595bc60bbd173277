package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaProximityFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaProximityFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSearchCriteriaProximityHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSearchCriteriaProximitySeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
