package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceAttrDefinition: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceAttrDefinition extends ICCT
{
    public void create(stringValue_u p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("create", p0, p1, p2);
    }

    public void list(uidSeqValue_uHolder p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("list", p0, p1);
    }

    public void askName(byte[] p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("askName", p0, p1);
    }

    public void askNames(stringSeqValue_uHolder p0) throws ICCTException
    {
        _invoke("askNames", p0);
    }

    public void deleteInstances(byte[] p0) throws ICCTException
    {
        _invoke("deleteInstances", p0);
    }

}
