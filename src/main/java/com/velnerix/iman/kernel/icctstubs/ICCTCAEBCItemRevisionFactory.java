package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEBCItemRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEBCItemRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCAEBCItemRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCAEBCItemRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
