package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAssemblyWindowFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAssemblyWindowFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTMEAssemblyWindowHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTMEAssemblyWindowSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
