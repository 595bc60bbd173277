package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEResultItemRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEResultItemRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEResultItemRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEResultItemRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
