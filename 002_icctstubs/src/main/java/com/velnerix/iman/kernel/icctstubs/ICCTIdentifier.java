package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTIdentifier: each operation travels through ObjectReference._invoke.
 */
public class ICCTIdentifier extends ICCT
{
    public void createAliasIdentifier(stringValue_u p0, byteSeq_tHolder p1, byteSeq_tHolder p2) throws ICCTException
    {
        _invoke("createAliasIdentifier", p0, p1, p2);
    }

    public void createAltIdentifier(stringValue_u p0, uidValue_u p1, uidValue_u p2, uidValue_u p3, byteSeq_tHolder p4, byteSeq_tHolder p5, byteSeq_tHolder p6, byteSeq_tHolder p7) throws ICCTException
    {
        _invoke("createAltIdentifier", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void createAltRevIdentifier(uidValue_u p0, uidValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createAltRevIdentifier", p0, p1, p2, p3);
    }

    public void getNewAltId(uidValue_u p0, stringValue_u p1, stringValue_uHolder p2) throws ICCTException
    {
        _invoke("getNewAltId", p0, p1, p2);
    }

    public void getNewAltIds(uidValue_u p0, stringValue_u p1, stringValue_uHolder p2, stringValue_uHolder p3) throws ICCTException
    {
        _invoke("getNewAltIds", p0, p1, p2, p3);
    }

    public void getNewAltRevId(uidValue_u p0, stringValue_uHolder p1) throws ICCTException
    {
        _invoke("getNewAltRevId", p0, p1);
    }

}
