package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEWorkareaRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEWorkareaRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMEWorkareaRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMEWorkareaRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
