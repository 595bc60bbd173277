package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAELoadItemRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAELoadItemRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAELoadItemRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAELoadItemRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
