package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTMEAppearancePathRoot: each operation travels through ObjectReference._invoke.
 */
public class ICCTMEAppearancePathRoot extends ICCT
{
    public void getMEAppearancePathRoot(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("getMEAppearancePathRoot", p0, p1, p2, p3);
    }

    public void findOrCreatePathRoot(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("findOrCreatePathRoot", p0, p1, p2);
    }

    public void findOrCreatePathRootFromEndItem(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("findOrCreatePathRootFromEndItem", p0, p1, p2, p3);
    }

}
