package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppInterfaceFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppInterfaceFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTAppInterfaceHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTAppInterfaceSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
