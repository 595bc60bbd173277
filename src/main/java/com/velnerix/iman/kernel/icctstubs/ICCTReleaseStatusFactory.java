package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTReleaseStatusFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTReleaseStatusFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTReleaseStatusHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTReleaseStatusSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
