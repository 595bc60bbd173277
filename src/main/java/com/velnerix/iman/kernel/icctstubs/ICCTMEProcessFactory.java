package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEProcessFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEProcessFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMEProcessHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMEProcessSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
