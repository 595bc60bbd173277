package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEBCItemFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEBCItemFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEBCItemHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEBCItemSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
