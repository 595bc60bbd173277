package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaAttributeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaAttributeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSearchCriteriaAttributeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSearchCriteriaAttributeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
