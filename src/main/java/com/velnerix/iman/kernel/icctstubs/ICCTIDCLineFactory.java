package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIDCLineFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTIDCLineFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTIDCLineHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTIDCLineSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
