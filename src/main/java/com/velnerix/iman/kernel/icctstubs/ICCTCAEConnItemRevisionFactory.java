package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEConnItemRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEConnItemRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEConnItemRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEConnItemRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
