package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImanFileFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTImanFileFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTImanFileHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTImanFileSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
