package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAlias: each operation travels through ObjectReference._invoke.
 */
public class ICCTAlias extends ICCT
{
    public void create(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void getCreateProperties(byte[] p0, stringSeq_tHolder p1, booleanSeq_tHolder p2, booleanSeq_tHolder p3) throws ICCTException
    {
        _invoke("getCreateProperties", p0, p1, p2, p3);
    }

    public void getViewerProperties(byte[] p0, stringSeq_tHolder p1, booleanSeq_tHolder p2, booleanSeq_tHolder p3) throws ICCTException
    {
        _invoke("getViewerProperties", p0, p1, p2, p3);
    }

    public void setOwners(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("setOwners", p0, p1);
    }

}
