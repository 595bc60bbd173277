package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTPSConnectionRevFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTPSConnectionRevFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTPSConnectionRevHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTPSConnectionRevSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
