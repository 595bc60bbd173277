package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTStructureMapItemRevision: each operation travels through ObjectReference._invoke.
 */
public class ICCTStructureMapItemRevision extends ICCTCAEItemRevision
{
    public void getDomain(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getDomain", p0, p1);
    }

    public void setDomain(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setDomain", p0, p1);
    }

    public void getLastValidationDate(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getLastValidationDate", p0, p1);
    }

    public void setLastValidationDate(byte[] p0) throws ICCTException
    {
        _invoke("setLastValidationDate", p0);
    }

    public void getRuleNames(byte[] p0, stringSeq_tHolder p1) throws ICCTException
    {
        _invoke("getRuleNames", p0, p1);
    }

    public void setRuleNames(byte[] p0, int p1, byte[][] p2) throws ICCTException
    {
        _invoke("setRuleNames", p0, p1, p2);
    }

    public void getSchemaVersion(byte[] p0, byteSeq_tHolder p1) throws ICCTException
    {
        _invoke("getSchemaVersion", p0, p1);
    }

    public void setSchemaVersion(byte[] p0, stringValue_u p1) throws ICCTException
    {
        _invoke("setSchemaVersion", p0, p1);
    }

    public void validateStructureMap(byte[] p0, stringValue_uHolder p1, BooleanHolder p2) throws ICCTException
    {
        _invoke("validateStructureMap", p0, p1, p2);
    }

}
