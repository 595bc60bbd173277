package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAuditDefinition: each operation travels through ObjectReference._invoke.
 */
public class ICCTAuditDefinition extends ICCT
{
    public void create(uidValue_u p0, uidValue_u p1, byte[][] p2, int p3, uidValue_u p4, uidValue_u p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("create", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void getStorageType(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getStorageType", p0, p1);
    }

    public void setStorageType(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setStorageType", p0, p1);
    }

    public void find(uidValue_u p0, uidValue_u p1, uidSeqValue_uHolder p2, uidSeqValue_uHolder p3) throws ICCTException
    {
        _invoke("find", p0, p1, p2, p3);
    }

    public void getAuditableTypes(uidSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("getAuditableTypes", p0);
    }

    public void setLogHandler(byte[] p0, uidValue_u p1) throws ICCTException
    {
        _invoke("setLogHandler", p0, p1);
    }

    public void setMaxDaysKept(byte[] p0, int p1) throws ICCTException
    {
        _invoke("setMaxDaysKept", p0, p1);
    }

    public void setArchiveMedia(byte[] p0, uidValue_u p1) throws ICCTException
    {
        _invoke("setArchiveMedia", p0, p1);
    }

    public void addAuditProperties(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("addAuditProperties", p0, p1);
    }

    public void removeAuditProperties(byte[] p0, byte[][] p1) throws ICCTException
    {
        _invoke("removeAuditProperties", p0, p1);
    }

    public void getDefinedObjectType(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getDefinedObjectType", p0, p1);
    }

    public void getEventType(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getEventType", p0, p1);
    }

    public void getAuditProperties(byte[] p0, stringSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getAuditProperties", p0, p1);
    }

    public void getMaxDaysKept(byte[] p0, IntHolder p1) throws ICCTException
    {
        _invoke("getMaxDaysKept", p0, p1);
    }

    public void getArchiveMedia(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getArchiveMedia", p0, p1, p2);
    }

    public void getLogHandler(byte[] p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("getLogHandler", p0, p1, p2);
    }

}
