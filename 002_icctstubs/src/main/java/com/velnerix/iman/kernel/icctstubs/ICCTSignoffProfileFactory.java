package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTSignoffProfileFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTSignoffProfileFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTSignoffProfileHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTSignoffProfileSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
