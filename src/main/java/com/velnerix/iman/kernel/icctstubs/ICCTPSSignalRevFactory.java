package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPSSignalRevFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTPSSignalRevFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTPSSignalRevHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTPSSignalRevSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
