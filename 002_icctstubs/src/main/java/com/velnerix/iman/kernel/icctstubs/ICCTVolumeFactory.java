package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTVolumeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTVolumeFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTVolumeHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTVolumeSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
