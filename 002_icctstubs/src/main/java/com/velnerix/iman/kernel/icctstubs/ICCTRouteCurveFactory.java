package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTRouteCurveFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTRouteCurveFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTRouteCurveHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTRouteCurveSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
