package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaGroupingFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaGroupingFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSearchCriteriaGroupingHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSearchCriteriaGroupingSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
