package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVolumeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTVolumeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTVolumeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTVolumeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
