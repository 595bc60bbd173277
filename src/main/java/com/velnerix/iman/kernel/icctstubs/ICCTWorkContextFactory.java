package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTWorkContextFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTWorkContextFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTWorkContextHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTWorkContextSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
