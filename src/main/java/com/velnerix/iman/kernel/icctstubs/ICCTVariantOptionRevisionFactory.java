package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVariantOptionRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTVariantOptionRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTVariantOptionRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTVariantOptionRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
