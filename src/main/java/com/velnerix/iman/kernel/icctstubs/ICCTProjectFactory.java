package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTProjectFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTProjectFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTProjectHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTProjectSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
