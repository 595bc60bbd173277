package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEOPFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEOPFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMEOPHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMEOPSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
