package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEGeometryItemRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEGeometryItemRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEGeometryItemRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEGeometryItemRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
