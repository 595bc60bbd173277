package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEItemFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEItemFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEItemHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEItemSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
