package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPersonFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTPersonFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTPersonHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTPersonSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
