package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTExternalDataSourceFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTExternalDataSourceFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTExternalDataSourceHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTExternalDataSourceSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
