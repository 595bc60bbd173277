package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEResultDataFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEResultDataFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEResultDataHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEResultDataSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
