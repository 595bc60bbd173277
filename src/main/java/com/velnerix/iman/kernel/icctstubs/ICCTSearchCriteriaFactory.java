package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSearchCriteriaHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSearchCriteriaSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
