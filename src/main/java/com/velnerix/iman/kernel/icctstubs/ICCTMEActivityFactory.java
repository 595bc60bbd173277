package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEActivityFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEActivityFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMEActivityHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMEActivitySeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
