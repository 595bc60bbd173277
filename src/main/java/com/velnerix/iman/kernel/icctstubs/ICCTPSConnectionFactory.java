package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPSConnectionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTPSConnectionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTPSConnectionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTPSConnectionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
