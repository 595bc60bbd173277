package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTEffectivity: each operation travels through ObjectReference._invoke.
 */
public class ICCTEffectivity extends ICCT
{
    public void create(byte[] p0, uidValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3);
    }

    public void createFromText(byte[] p0, byte[] p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createFromText", p0, p1, p2, p3, p4);
    }

    public void createFromDateText(byte[] p0, byte[] p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createFromDateText", p0, p1, p2, p3, p4);
    }

    public void createFromUnitText(byte[] p0, byte[] p1, stringValue_u p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createFromUnitText", p0, p1, p2, p3, p4);
    }

    public void removeFromReleaseStatus(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeFromReleaseStatus", p0, p1);
    }

    public void clearAllFromReleaseStatus(byte[] p0) throws ICCTException
    {
        _invoke("clearAllFromReleaseStatus", p0);
    }

    public void askRangeType(byte[] p0, byte[] p1, IntHolder p2) throws ICCTException
    {
        _invoke("askRangeType", p0, p1, p2);
    }

    public void setRange(byte[] p0, byte[] p1, stringValue_u p2) throws ICCTException
    {
        _invoke("setRange", p0, p1, p2);
    }

    public void setDateRange(byte[] p0, byte[] p1, stringValue_u p2) throws ICCTException
    {
        _invoke("setDateRange", p0, p1, p2);
    }

    public void setUnitRange(byte[] p0, byte[] p1, stringValue_u p2) throws ICCTException
    {
        _invoke("setUnitRange", p0, p1, p2);
    }

    public void askRange(byte[] p0, byte[] p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("askRange", p0, p1, p2);
    }

    public void askUnitRange(byte[] p0, byte[] p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("askUnitRange", p0, p1, p2);
    }

    public void askDateRange(byte[] p0, byte[] p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("askDateRange", p0, p1, p2);
    }

    public void setEndItem(byte[] p0, byte[] p1, byte[] p2) throws ICCTException
    {
        _invoke("setEndItem", p0, p1, p2);
    }

    public void askEndItem(byte[] p0, byte[] p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("askEndItem", p0, p1, p2, p3);
    }

    public void setProtection(byte[] p0, byte[] p1, boolean p2) throws ICCTException
    {
        _invoke("setProtection", p0, p1, p2);
    }

    public void isProtected(byte[] p0, byte[] p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("isProtected", p0, p1, p2);
    }

}
