package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTBOPWindow: each operation travels through ObjectReference._invoke.
 * A BOP window is a BOM window: the BOM window's operations are its too.
 */
public class ICCTBOPWindow extends ICCTBOMWindow
{
    public void create(uidValue_u p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void close(byte[] p0) throws ICCTException
    {
        _invoke("close", p0);
    }

    public void configureProcessBasedonProduct(byte[] p0) throws ICCTException
    {
        _invoke("configureProcessBasedonProduct", p0);
    }

    public void addReferenceWindow(byte[] p0, byte[] p1, stringValue_u p2) throws ICCTException
    {
        _invoke("addReferenceWindow", p0, p1, p2);
    }

    public void removeReferenceWindow(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeReferenceWindow", p0, p1);
    }

    public void addControlOccType(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("addControlOccType", p0, p1);
    }

    public void removeControlOccType(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("removeControlOccType", p0, p1);
    }

    public void findRefUsageInWindow(byte[] p0, byte[] p1, uidSeq_tHolder p2, uidSeq_tHolder p3) throws ICCTException
    {
        _invoke("findRefUsageInWindow", p0, p1, p2, p3);
    }

    public void showOrHideOccTypeFilters(byte[] p0, boolean p1) throws ICCTException
    {
        _invoke("showOrHideOccTypeFilters", p0, p1);
    }

    public void setOccTypeFilters(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("setOccTypeFilters", p0, p1);
    }

    public void getOccTypeFilters(byte[] p0, stringSeq_tHolder p1) throws ICCTException
    {
        _invoke("getOccTypeFilters", p0, p1);
    }

}
