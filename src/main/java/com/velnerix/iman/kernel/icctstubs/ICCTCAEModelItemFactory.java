package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEModelItemFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEModelItemFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEModelItemHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEModelItemSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
