package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppInterfaceFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppInterfaceFactory extends ICCTFactory
{
    public void getComponent(byte[] uid, ICCTAppInterfaceHolder componentHolder) throws ICCTException
    {
        _invoke("getComponent", uid, componentHolder);
    }

    public void getComponents(byte[][] uids, ICCTAppInterfaceSeq_tHolder componentsHolder) throws ICCTException
    {
        _invoke("getComponents", uids, componentsHolder);
    }

}
