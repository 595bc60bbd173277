package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTAppearanceGroup: each operation travels through ObjectReference._invoke.
 */
public class ICCTAppearanceGroup extends ICCT
{
    public void createAppearanceGroup(byte[] p0, stringValue_u p1, stringValue_u p2, stringValue_u p3, byteSeq_tHolder p4, byteSeq_tHolder p5) throws ICCTException
    {
        _invoke("createAppearanceGroup", p0, p1, p2, p3, p4, p5);
    }

    public void createAppGroupForSearchCriteria(byte[] p0, byte[] p1, stringValue_u p2, stringValue_u p3, stringValue_u p4, byteSeq_tHolder p5, byteSeq_tHolder p6) throws ICCTException
    {
        _invoke("createAppGroupForSearchCriteria", p0, p1, p2, p3, p4, p5, p6);
    }

    public void setSearchCriteria(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("setSearchCriteria", p0, p1);
    }

    public void getSearchCriteria(byte[] p0, uidValue_uHolder p1, uidValue_uHolder p2) throws ICCTException
    {
        _invoke("getSearchCriteria", p0, p1, p2);
    }

    public void removeAppearance(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeAppearance", p0, p1);
    }

    public void removeAppGroup(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("removeAppGroup", p0, p1);
    }

    public void addAppearance(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("addAppearance", p0, p1);
    }

    public void addAppGroup(byte[] p0, byte[] p1) throws ICCTException
    {
        _invoke("addAppGroup", p0, p1);
    }

}
