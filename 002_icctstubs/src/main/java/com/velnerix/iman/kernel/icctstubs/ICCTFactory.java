package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTFactory extends ObjectReference
{
    public void getComponent(byte[] p0, ICCTHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

    public void getFactoryTypeName(StringHolder p0) throws ICCTException
    {
        _invoke("getFactoryTypeName", p0);
    }

}
