package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTNamedVariantExpressionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTNamedVariantExpressionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTNamedVariantExpressionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTNamedVariantExpressionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
