package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEventFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTEventFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTEventHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTEventSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
