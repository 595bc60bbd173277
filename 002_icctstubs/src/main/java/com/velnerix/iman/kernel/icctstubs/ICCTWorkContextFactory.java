package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTWorkContextFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTWorkContextFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTWorkContextHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTWorkContextSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
