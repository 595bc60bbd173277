package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTGDELink: each operation travels through ObjectReference._invoke.
 */
public class ICCTGDELink extends ICCTGDE
{
    public void createGDELink(byte[] p0, stringValue_u p1, byte[] p2, byteSeq_tHolder p3, byteSeq_tHolder p4) throws ICCTException
    {
        _invoke("createGDELink", p0, p1, p2, p3, p4);
    }

    public void getGDELinkTypes(uidSeqValue_uHolder p0, uidSeqValue_uHolder p1) throws ICCTException
    {
        _invoke("getGDELinkTypes", p0, p1);
    }

    public void createGDELinkType(byte[] p0, stringValue_u p1, byteSeq_tHolder p2, byteSeq_tHolder p3) throws ICCTException
    {
        _invoke("createGDELinkType", p0, p1, p2, p3);
    }

    public void removeGDELinkType(byte[] p0) throws ICCTException
    {
        _invoke("removeGDELinkType", p0);
    }

}
