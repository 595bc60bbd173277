package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTValidationResultFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTValidationResultFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTValidationResultHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTValidationResultSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
