package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPffFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTPffFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTPffHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTPffSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
