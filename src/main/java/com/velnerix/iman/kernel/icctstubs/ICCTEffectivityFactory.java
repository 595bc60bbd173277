package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEffectivityFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTEffectivityFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTEffectivityHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTEffectivitySeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
