package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMECfgWindowFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMECfgWindowFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMECfgWindowHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMECfgWindowSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
