package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTImanIdFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTImanIdFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTImanIdHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTImanIdSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
