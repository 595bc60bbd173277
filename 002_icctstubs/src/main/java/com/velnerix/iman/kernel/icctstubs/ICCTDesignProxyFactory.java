package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTDesignProxyFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTDesignProxyFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTDesignProxyHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTDesignProxySeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
