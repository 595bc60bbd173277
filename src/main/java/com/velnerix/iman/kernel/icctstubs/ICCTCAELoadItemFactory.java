package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAELoadItemFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAELoadItemFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAELoadItemHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAELoadItemSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
