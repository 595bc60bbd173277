package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEConnItemFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEConnItemFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEConnItemHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEConnItemSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
