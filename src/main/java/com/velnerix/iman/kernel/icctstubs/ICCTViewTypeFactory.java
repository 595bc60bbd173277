package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTViewTypeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTViewTypeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTViewTypeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTViewTypeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
