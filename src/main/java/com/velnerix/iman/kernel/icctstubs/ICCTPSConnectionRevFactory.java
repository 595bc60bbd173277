package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPSConnectionRevFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTPSConnectionRevFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTPSConnectionRevHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTPSConnectionRevSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
