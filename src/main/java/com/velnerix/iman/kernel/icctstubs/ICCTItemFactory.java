package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTItemFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTItemFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTItemHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTItemSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
