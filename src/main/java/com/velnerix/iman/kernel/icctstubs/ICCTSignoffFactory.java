package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSignoffFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSignoffFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSignoffHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSignoffSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
