package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppInterfaceTypeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppInterfaceTypeFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAppInterfaceTypeHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAppInterfaceTypeSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
