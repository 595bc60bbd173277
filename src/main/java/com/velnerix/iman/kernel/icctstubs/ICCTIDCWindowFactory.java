package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIDCWindowFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTIDCWindowFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTIDCWindowHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTIDCWindowSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
