package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTUserFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTUserFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTUserHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTUserSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
