package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaInClassFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaInClassFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSearchCriteriaInClassHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSearchCriteriaInClassSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
