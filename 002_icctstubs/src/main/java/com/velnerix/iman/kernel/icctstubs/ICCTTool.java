package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTTool: each operation travels through ObjectReference._invoke.
 */
public class ICCTTool extends ICCT
{
    public void create(byte[] p0, byte[] p1, byte[] p2, byte[] p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5);
    }

    public void setName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setName", p0, p1);
    }

    public void setDescription(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setDescription", p0, p1);
    }

    public void setClassification(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setClassification", p0, p1);
    }

    public void setVendorName(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setVendorName", p0, p1);
    }

    public void addInputFormat(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("addInputFormat", p0, p1);
    }

    public void addOutputFormat(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("addOutputFormat", p0, p1);
    }

    public void setRevision(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setRevision", p0, p1);
    }

    public void setReleaseDate(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setReleaseDate", p0, p1);
    }

    public void setSymbol(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setSymbol", p0, p1);
    }

}
