package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEventFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTEventFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTEventHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTEventSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
