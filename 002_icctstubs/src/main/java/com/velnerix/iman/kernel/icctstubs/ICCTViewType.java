package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTViewType: each operation travels through ObjectReference._invoke.
 */
public class ICCTViewType extends ICCT
{
    public void create(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void remove(byte[] p0) throws ICCTException
    {
        _invoke("remove", p0);
    }

    public void setName(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setName", p0, p1);
    }

    public void getValidOccurrenceTypes(byte[] p0, uidSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getValidOccurrenceTypes", p0, p1, p2);
    }

    public void getDefaultOccurrenceType(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getDefaultOccurrenceType", p0, p1, p2);
    }

}
