package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaMappedAttributeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaMappedAttributeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSearchCriteriaMappedAttributeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSearchCriteriaMappedAttributeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
