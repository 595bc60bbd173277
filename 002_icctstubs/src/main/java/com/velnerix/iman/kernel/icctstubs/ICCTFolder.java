package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTFolder: each operation travels through ObjectReference._invoke.
 */
public class ICCTFolder extends ICCT
{
    public void create(byte[] p0, stringValue_u p1, byte[] p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4);
    }

    public void saveAs(byte[] p0, stringValue_u p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("saveAs", p0, p1, p2);
    }

    public void moveUp(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("moveUp", p0, p1);
    }

    public void moveDown(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("moveDown", p0, p1);
    }

    public void moveTop(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("moveTop", p0, p1);
    }

    public void moveBottom(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("moveBottom", p0, p1);
    }

}
