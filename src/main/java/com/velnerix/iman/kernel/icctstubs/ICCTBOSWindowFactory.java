package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOSWindowFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOSWindowFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTBOSWindowHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTBOSWindowSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
