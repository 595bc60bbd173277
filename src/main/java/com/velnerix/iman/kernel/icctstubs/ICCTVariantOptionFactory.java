package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVariantOptionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTVariantOptionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTVariantOptionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTVariantOptionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
