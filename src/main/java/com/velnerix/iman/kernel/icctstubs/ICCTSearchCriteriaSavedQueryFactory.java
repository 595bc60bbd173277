package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSearchCriteriaSavedQueryFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSearchCriteriaSavedQueryFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSearchCriteriaSavedQueryHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSearchCriteriaSavedQuerySeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
