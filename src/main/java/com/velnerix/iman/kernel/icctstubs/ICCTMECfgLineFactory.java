package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMECfgLineFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMECfgLineFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMECfgLineHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMECfgLineSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
