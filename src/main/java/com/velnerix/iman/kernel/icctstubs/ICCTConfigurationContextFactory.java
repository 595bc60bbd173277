package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTConfigurationContextFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTConfigurationContextFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTConfigurationContextHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTConfigurationContextSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
