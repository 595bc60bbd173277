package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTICO: each operation travels through ObjectReference._invoke.
 */
public class ICCTICO extends ICCT
{
    public void askICSProperties(byte[] p0, icspropSeqHolder p1) throws ICCTException
    {
        _invoke("askICSProperties", p0, p1);
    }

    public void askICSPropertyDescriptors(byte[] p0, icsviewattrSeqHolder p1) throws ICCTException
    {
        _invoke("askICSPropertyDescriptors", p0, p1);
    }

}
