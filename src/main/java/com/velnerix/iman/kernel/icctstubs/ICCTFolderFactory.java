package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTFolderFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTFolderFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTFolderHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTFolderSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
