package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCCObjectFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCCObjectFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCCObjectHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCCObjectSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
