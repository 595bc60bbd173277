package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStructureContext: each operation travels through ObjectReference._invoke.
 */
public class ICCTStructureContext extends ICCT
{
    public void create(stringValue_u p0, stringValue_u p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4);
    }

    public void setIsComposition(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("setIsComposition", p0, p1);
    }

    public void askIsComposition(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("askIsComposition", p0, p1);
    }

    public void setIsSingleEndItem(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("setIsSingleEndItem", p0, p1);
    }

    public void askIsSingleEndItem(byte[] p0, BooleanHolder p1) throws ICCTException
    {
        _invoke("askIsSingleEndItem", p0, p1);
    }

    public void deleteScType(byte[] p0) throws ICCTException
    {
        _invoke("deleteScType", p0);
    }

    public void saveAs(byte[] p0, stringValue_u p1, stringValue_u p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("saveAs", p0, p1, p2, p3);
    }

}
