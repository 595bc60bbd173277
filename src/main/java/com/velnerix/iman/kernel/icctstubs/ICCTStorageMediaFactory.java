package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStorageMediaFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTStorageMediaFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTStorageMediaHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTStorageMediaSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
