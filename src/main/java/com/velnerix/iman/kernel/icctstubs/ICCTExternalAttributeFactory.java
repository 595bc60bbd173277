package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTExternalAttributeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTExternalAttributeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTExternalAttributeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTExternalAttributeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
