package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTCAEResultData: each operation travels through ObjectReference._invoke.
 */
public class ICCTCAEResultData extends ICCT
{
    public void create(byte[] p0, byte[] p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, boolean p5, stringSeqValue_u p6) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6);
    }

    public void remove(byte[] p0, byte[] p1, boolean p2) throws ICCTException
    {
        _invoke("remove", p0, p1, p2);
    }

    public void importFiles(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("importFiles", p0, p1);
    }

    public void setStringAttr(byte[] p0, byte[] p1, byte[] p2, stringValue_u p3, boolean p4) throws ICCTException
    {
        _invoke("setStringAttr", p0, p1, p2, p3, p4);
    }

}
