package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMECfgWindowFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTMECfgWindowFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTMECfgWindowHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTMECfgWindowSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
