package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCfgActivityLineFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTCfgActivityLineFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTCfgActivityLineHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTCfgActivityLineSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
