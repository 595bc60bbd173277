package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOMLineFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTBOMLineFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTBOMLineHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTBOMLineSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
