package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIDCLine: each operation travels through ObjectReference._invoke.
 */
public class ICCTIDCLine extends ICCT
{
    public void listChildren(byte[] p0, uidValueSeq_tHolder p1, uidValueSeq_tHolder p2) throws ICCTException
    {
        _invoke("listChildren", p0, p1, p2);
    }

    public void bomCompareSetStopLines(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("bomCompareSetStopLines", p0, p1);
    }

}
