package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEResultItemFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEResultItemFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEResultItemHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEResultItemSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
