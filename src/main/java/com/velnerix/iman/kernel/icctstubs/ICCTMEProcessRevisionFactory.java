package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEProcessRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEProcessRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMEProcessRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMEProcessRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
