package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEOPRevisionFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEOPRevisionFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMEOPRevisionHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMEOPRevisionSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
