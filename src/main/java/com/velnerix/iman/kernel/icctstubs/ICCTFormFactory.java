package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTFormFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTFormFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTFormHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTFormSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
