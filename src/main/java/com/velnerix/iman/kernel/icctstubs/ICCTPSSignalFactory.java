package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPSSignalFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTPSSignalFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTPSSignalHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTPSSignalSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
