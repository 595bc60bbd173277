package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSignoffProfileFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSignoffProfileFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTSignoffProfileHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTSignoffProfileSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
