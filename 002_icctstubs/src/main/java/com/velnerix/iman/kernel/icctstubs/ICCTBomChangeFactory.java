package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBomChangeFactory: each operation travels through ObjectReference._invoke.
 */
public class ICCTBomChangeFactory extends ICCTFactory
{
    public void getComponent(byte[] p0, ICCTBomChangeHolder p1) throws ICCTException
    {
        _invoke("getComponent", p0, p1);
    }

    public void getComponents(byte[][] p0, ICCTBomChangeSeq_tHolder p1) throws ICCTException
    {
        _invoke("getComponents", p0, p1);
    }

}
