package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaAppearancesFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaAppearancesFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSearchCriteriaAppearancesHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSearchCriteriaAppearancesSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
