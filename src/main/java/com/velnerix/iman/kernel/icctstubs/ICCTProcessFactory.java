package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTProcessFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTProcessFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTProcessHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTProcessSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
