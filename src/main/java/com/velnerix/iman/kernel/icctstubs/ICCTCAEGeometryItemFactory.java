package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEGeometryItemFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEGeometryItemFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEGeometryItemHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEGeometryItemSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
