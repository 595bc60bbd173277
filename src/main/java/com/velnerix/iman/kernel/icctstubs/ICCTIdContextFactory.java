package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIdContextFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTIdContextFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTIdContextHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTIdContextSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
