package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSiteFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSiteFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSiteHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSiteSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
