package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEItemRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEItemRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEItemRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEItemRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
