package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTValidationDataFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTValidationDataFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTValidationDataHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTValidationDataSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
