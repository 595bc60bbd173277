package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIdContextFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTIdContextFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTIdContextHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTIdContextSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
