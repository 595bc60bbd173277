package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTItemRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTItemRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTItemRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTItemRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
