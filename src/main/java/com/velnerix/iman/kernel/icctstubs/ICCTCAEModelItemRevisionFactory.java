package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEModelItemRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEModelItemRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEModelItemRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEModelItemRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
