package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTOccEffectivityFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTOccEffectivityFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTOccEffectivityHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTOccEffectivitySeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
